/*
 * Market preview, header and detail URLs, plus size in KB kept as a string.
 */
package com.elvalia.magiclib.magiclibdata.data.model

data class MarketData(
    val itemPreviewUrl: String,
    val itemSizeInKB: String,
    val itemDetailUrls: List<String>,
    val itemHeaderUrl: String
)
