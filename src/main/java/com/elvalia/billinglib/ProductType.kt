/*
 * The two product kinds, in-app and subscription, as bare values.
 */
package com.elvalia.billinglib

enum class ProductType {
    IN_APP, SUBSCRIPTION
}
