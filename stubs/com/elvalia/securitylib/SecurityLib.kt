// Stand-in for the security library (SecurityLib over its native "scrty" library), which can't be had:
// the request token is the SHA-256 of the app's package name, in hex, which the local server's magic
// endpoint checks; there is no certificate to pin for the local server, so the client is left as built.
package com.elvalia.securitylib

import android.content.Context
import okhttp3.OkHttpClient
import java.security.MessageDigest

object SecurityLib {

    @JvmStatic
    fun applyCertificatePinning(context: Context, builder: OkHttpClient.Builder) {
    }

    @JvmStatic
    fun generateToken(context: Context): String =
        MessageDigest.getInstance("SHA-256").digest(context.packageName.toByteArray())
            .joinToString("") { "%02x".format(it) }
}
