/*
 * Emits the promoted apps as a Single whose callable, on subscription, fetches the JSON list with
 * blocking OkHttp calls, parses it with Gson and fills each item's icon bitmap before returning
 * the list. Every request blocks the subscribing thread.
 */
package com.elvalia.homepagelib.promo

import android.content.Context
import android.graphics.BitmapFactory
import com.elvalia.homepagelib.promo.model.PromotedAppItem
import com.elvalia.homepagelib.promo.model.PromotedAppResponse
import com.google.gson.Gson
import io.reactivex.Single
import localserver.LocalServer
import okhttp3.OkHttpClient
import okhttp3.Request

/** The promoted apps, with their icons, from the promo server (LocalServer.baseUrl() points at it). */
class PromoRepository(context: Context) {

    private val client = OkHttpClient()

    fun fetchPromotedApps(): Single<List<PromotedAppItem>> = Single.fromCallable {
        val body = get(LocalServer.baseUrl() + "promo/apps").string()
        val items = Gson().fromJson(body, PromotedAppResponse::class.java).promotedApps
        // Icons load one after another; use closes each body, and a body that doesn't decode
        // leaves the bitmap null.
        items.forEach { item ->
            item.appIconBitmap = get(item.appIconUrl).use { BitmapFactory.decodeStream(it.byteStream()) }
        }
        items
    }

    private fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute().body!!
}
