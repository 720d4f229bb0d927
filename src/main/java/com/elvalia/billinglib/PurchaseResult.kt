/*
 * The two outcomes of a purchase, purchased or canceled, as bare values.
 */
package com.elvalia.billinglib

enum class PurchaseResult {
    PURCHASED, CANCELED
}
