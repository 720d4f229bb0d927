package core.lib.billingui.data.model

import com.android.billingclient.api.SkuDetails
import com.elvalia.billinglib.ProductType

/** The product chosen on the purchase page, with the store's details of it. */
data class StickerCollectionMapper(val skuDetail: SkuDetails, val productType: ProductType)
