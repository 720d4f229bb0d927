package app.billing.purchase.datasource.purchased.inapp.local

import com.elvalia.billinglib.datasource.purchased.PurchasedDao

/** The stored ids of the products bought, of one kind. */
open class PurchasedDataSource(private val dao: PurchasedDao) {
    fun observe() = dao.observe()

    fun save(productIds: List<String>) = dao.save(productIds)
}
