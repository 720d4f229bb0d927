/*
 * Holds the list of promoted app items returned as one response.
 */
package com.elvalia.homepagelib.promo.model

data class PromotedAppResponse(
    val promotedApps: List<PromotedAppItem>
)
