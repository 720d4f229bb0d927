package com.elvalia.imagedriplib

import android.graphics.Bitmap

import app.billing.purchase.Resource
import com.elvalia.imagefilterlib.saver.BitmapSaveResult
import com.elvalia.imagefilterlib.saver.BitmapSaver

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * A successful render is passed to the saver, a loading one passes on as loading. An error becomes
 * an error result with an empty save result.
 */
class BitmapSaveMapper(private val saver: BitmapSaver) : Function<Resource<Bitmap>, Observable<Resource<BitmapSaveResult>>> {
    override fun apply(it: Resource<Bitmap>): Observable<Resource<BitmapSaveResult>> {
        return if (it.isSuccess())
            // A success without data throws inside flatMap. The exception ends the save stream
            // with an error instead of emitting a Resource.
            saver.saveBitmap(it.data ?: throw NullPointerException())
        else if (it.isLoading())
            Observable.just(Resource.loading(null))
        else
            Observable.just(Resource.error(BitmapSaveResult.empty(), it.error ?: throw NullPointerException()))
    }
}
