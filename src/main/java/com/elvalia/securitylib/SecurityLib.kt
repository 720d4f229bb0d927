/*
 * Bridges to a native library, loaded once when the object is first used, for certificate pinning,
 * token generation, model buffers and resource decryption.
 */
package com.elvalia.securitylib

import android.content.Context
import app.lib.security.PinningConfig
import java.nio.MappedByteBuffer
import okhttp3.OkHttpClient

object SecurityLib {

    init {
        System.loadLibrary("scrty")
    }

    @JvmStatic
    fun applyCertificatePinning(context: Context, builder: OkHttpClient.Builder) {
        // The native result is cast directly, so a null or another type makes the cast throw
        // before the builder is changed.
        val it = getRawCertificatePinner(context, PinningConfig.sketch) as RawCertificatePinner

        builder.sslSocketFactory(
            it.sslSocketFactory,
            it.trustManager
        )
    }

    @JvmStatic
    external fun generateToken(context: Context): String

    external fun getModel(context: Context, id: Int): MappedByteBuffer

    @JvmStatic
    external fun decryptResource(context: Context): Int

    external fun getRawCertificatePinner(context: Context, sketch: Int): Any?

}
