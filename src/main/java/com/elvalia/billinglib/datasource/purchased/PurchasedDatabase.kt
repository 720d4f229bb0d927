package com.elvalia.billinglib.datasource.purchased

import android.content.Context
import android.content.SharedPreferences
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * The ids of the products bought, as the store last reported them: one list for in-app products and
 * one for subscriptions, kept in private preferences.
 */
class PurchasedDatabase(context: Context) {
    private val prefs = context.getSharedPreferences("purchased_database", Context.MODE_PRIVATE)
    private val inApp = PurchasedDao(prefs, "in_app")
    private val subscriptions = PurchasedDao(prefs, "subscriptions")

    fun inAppDao() = inApp

    fun subscriptionDao() = subscriptions
}

class PurchasedDao(private val prefs: SharedPreferences, private val key: String) {
    private val ids = BehaviorSubject.createDefault(prefs.getStringSet(key, emptySet())!!.toList())

    fun observe(): Observable<List<String>> = ids

    fun save(productIds: List<String>) {
        prefs.edit().putStringSet(key, productIds.toSet()).apply()
        ids.onNext(productIds)
    }
}
