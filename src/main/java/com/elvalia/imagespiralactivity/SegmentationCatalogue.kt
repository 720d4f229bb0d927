/*
 * Reads the shape and background catalogues from JSON assets with Gson and decodes their images
 * from assets. Each call parses the file again and marks every entry as coming from assets.
 */
package com.elvalia.imagespiralactivity

import android.content.res.AssetManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.elvalia.segmentationuilib.views.background.japper.BackgroundResponse
import com.elvalia.segmentationuilib.views.main.model.Origin
import com.elvalia.segmentationuilib.views.spiral.japper.ShapeResponse
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder

/** The shape and background catalogues, which ship with the app as assets (JSON and images). */
class SegmentationCatalogue(private val assets: AssetManager) {

    /**
     * Marks each shape as an asset so that later loading reads it from assets.
     */
    fun shapes(): ShapeResponse = read(SHAPES, ShapeResponse::class.java).apply {
        categories?.forEach { category -> category.shapes?.forEach { it.origin = Origin.ASSET } }
    }

    fun backgrounds(): BackgroundResponse = read(BACKGROUNDS, BackgroundResponse::class.java).apply {
        categories?.forEach { category -> category.backgrounds?.forEach { it.origin = Origin.ASSET } }
    }

    /**
     * AssetManager.open throws IOException for a missing path; a file that fails to decode gives
     * null.
     */
    fun image(path: String): Bitmap? = assets.open(path).use { BitmapFactory.decodeStream(it) }

    private fun <T> read(path: String, type: Class<T>): T =
        assets.open(path).reader().use { gson.fromJson(it, type) }

    /** Bitmaps are the app's own, never in the JSON. */
    private val gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
        // Bitmap fields are skipped, so Gson neither reads nor writes them.
        override fun shouldSkipField(field: FieldAttributes) = field.declaredClass == Bitmap::class.java
        override fun shouldSkipClass(type: Class<*>) = false
    }).create()

    private companion object {
        const val SHAPES = "segmentation/shapes.json"
        const val BACKGROUNDS = "segmentation/backgrounds.json"
    }
}
