/*
 * Three outcomes of a share attempt: shared, no app found, error.
 */
package com.elvalia.imagesharelib.share

enum class ShareStatus {
    SHARED, NO_APP_FOUND, ERROR
}
