/*
 * Four plan lengths, weekly to lifetime, as bare values without data.
 */
package com.elvalia.billinglib.datasource.products.subscriptions

enum class SubscriptionType {
    WEEKLY, MONTHLY, YEARLY, LIFETIME
}
