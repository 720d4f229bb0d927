/*
 * Three states, success, error and loading, with no data attached.
 */
package com.elvalia.billinglib

enum class Status {
    SUCCESS, ERROR, LOADING
}
