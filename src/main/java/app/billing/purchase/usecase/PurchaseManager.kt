/*
 * Starts a purchase refresh without waiting for it; errors are logged and swallowed, and the
 * result is discarded.
 */
package app.billing.purchase.usecase

import app.billing.purchase.repository.billing.BillingUseCase
import app.billing.purchase.rx.RxExtensions

class PurchaseManager(private val useCase: BillingUseCase) {
    fun update() {
        RxExtensions.withLogging(useCase.update()).subscribe()
    }
}
