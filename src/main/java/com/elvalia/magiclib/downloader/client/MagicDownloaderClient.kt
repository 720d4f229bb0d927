/*
 * Sends a bitmap to the local server as a JPEG POST and reports the outcome as a MagicResult
 * through an RxJava Single. downloadImage builds the request: buildUrl assembles the path and
 * buildRequest adds a version header and the image body. It then enqueues the request on a lazily
 * created OkHttp client. The latest call is kept in a shared field so cancelCall can stop it, and
 * both callbacks clear that field. Failures the code checks for are emitted as ErrorResult through
 * onSuccess, not onError.
 */
package com.elvalia.magiclib.downloader.client

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.magic.state.MagicResult
import com.elvalia.magiclib.magiclibdata.data.model.MagicItem
import com.elvalia.securitylib.SecurityLib
import io.reactivex.Single
import okhttp3.Call
import okhttp3.Callback
import localserver.LocalServer
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Random
import java.util.concurrent.TimeUnit

internal class MagicDownloaderClient(private val context: Context) {

    /**
     * The client is built on first use, with 60-second timeouts, and the builder goes through
     * SecurityLib.applyCertificatePinning before build.
     */
    private val okHttpClientLazy = lazy {
        val httpClient = OkHttpClient.Builder()
            .connectTimeout(60L, TimeUnit.SECONDS)
            .readTimeout(60L, TimeUnit.SECONDS)
            .writeTimeout(60L, TimeUnit.SECONDS)
        SecurityLib.applyCertificatePinning(context, httpClient)
        httpClient.build()
    }
    private val okHttpClient: OkHttpClient by okHttpClientLazy

    /**
     * Only the most recent call is held, so a second downloadImage overwrites it and cancelCall
     * then reaches only the newer one.
     */
    private var call: Call? = null

    fun cancelCall() {
        // Does nothing when no call is stored or it is already canceled.
        if (call?.isCanceled() == false) {
            call?.cancel()
        }
    }

    private fun buildRequest(originalBitmap: Bitmap, magicItem: MagicItem): Request {
        val builder = Request.Builder()
        val url = buildUrl(magicItem)
        builder.url(url)
        builder.header("X-app-version", getAppVersion())
        builder.post(createImageBody(originalBitmap))
        return builder.build()
    }

    private fun createImageBody(originalBitmap: Bitmap): RequestBody {
        val byteArrayOutputStream = ByteArrayOutputStream()
        // JPEG at quality 90; the body then spans the whole buffer, offset 0 to size.
        originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream)
        return RequestBody.create(
            "image/jpg".toMediaType(),
            byteArrayOutputStream.toByteArray(),
            0,
            byteArrayOutputStream.size()
        )
    }

    fun downloadImage(originalBitmap: Bitmap?, magicItem: MagicItem): Single<MagicResult> {
        // The lambda runs on each subscribe, so every subscription builds and enqueues its own
        // request.
        return Single.create<MagicResult> { emitter ->
            if (originalBitmap == null || originalBitmap.isRecycled) {
                // A null or recycled bitmap yields an error result without any network request.
                emitter.onSuccess(
                    MagicResult.ErrorResult(
                        magicItem,
                        Throwable("Given bitmap is null or recycled!")
                    )
                )
                return@create
            }
            val request = buildRequest(originalBitmap, magicItem)
            call = okHttpClient.newCall(request)
            call?.enqueue(object : Callback {
                @SuppressLint("CheckResult")
                override fun onResponse(call: Call, response: Response) {
                    // Identity check so a callback from an older call does not clear a newer call
                    // stored after it.
                    if (this@MagicDownloaderClient.call === call) this@MagicDownloaderClient.call = null
                    if (response.isSuccessful) {
                        // decodeStream gives null when the body is not a decodable image, which is
                        // handled below.
                        val bitmap = BitmapFactory.decodeStream(response.body!!.byteStream())
                        if (bitmap != null) {
                            emitter.onSuccess(MagicResult.BitmapResult(magicItem, bitmap))
                        } else {
                            emitter.onSuccess(
                                MagicResult.ErrorResult(
                                    magicItem,
                                    Throwable("Server returned a null bitmap")
                                )
                            )
                        }
                    } else {
                        // Non-2xx responses use the HTTP status message as the error text.
                        emitter.onSuccess(
                            MagicResult.ErrorResult(
                                magicItem,
                                Throwable(response.message)
                            )
                        )
                    }
                    // Closing after decoding releases the connection once the body stream has been
                    // read.
                    response.close()
                }

                override fun onFailure(call: Call, e: IOException) {
                    if (this@MagicDownloaderClient.call === call) this@MagicDownloaderClient.call = null
                    emitter.onSuccess(MagicResult.ErrorResult(magicItem, e))
                }
            })
        }
    }

    private fun getPackageName(): String {
        return try {
            context.applicationContext.packageName
        } catch (ex: Exception) {
            "com.example.unknown"
        }
    }

    private fun getToken(): String {
        return SecurityLib.generateToken(context)
    }

    private fun buildUrl(magicItem: MagicItem): HttpUrl {
        // The style server's address is the local server's magic endpoint.
        val urlBuilder = LocalServer.baseUrl().toHttpUrl().newBuilder()
        // Resulting path is magic/<20 random chars>/<styleId>/<package name>/<token>, each value
        // percent-encoded as a single segment by addPathSegment.
        urlBuilder.addPathSegment("magic")
        urlBuilder.addPathSegment(randomString())
        urlBuilder.addPathSegment(magicItem.styleId)
        urlBuilder.addPathSegment(getPackageName())
        urlBuilder.addPathSegment(getToken())
        return urlBuilder.build()
    }

    private fun getAppVersion(): String {
        return try {
            // Falls back to "1.0" both when versionName is null and when the lookup throws.
            context.applicationContext.packageManager.getPackageInfo(getPackageName(), 0)
                .versionName ?: "1.0"
        } catch (ex: Exception) {
            "1.0"
        }
    }

    private fun randomString(): String {
        val alphabet: String = "abcdefghijklmnopqrstuvwxyz0123456789"
        val N = alphabet.length
        val r = Random()
        val sb = StringBuilder()
        // 0..19 is inclusive, giving 20 characters, each drawn from the 36-character alphabet by a
        // new Random per call.
        for (i in 0..19) {
            sb.append(alphabet[r.nextInt(N)])
        }
        return sb.toString()
    }
}
