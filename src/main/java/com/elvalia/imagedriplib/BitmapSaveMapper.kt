package com.elvalia.imagedriplib

import android.graphics.Bitmap

import com.elvalia.imagedriplib.saver.BitmapSaveResult
import com.elvalia.imagedriplib.saver.BitmapSaver

import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * A successful render is passed to the saver. Anything else becomes an error result with an empty
 * save result.
 */
class BitmapSaveMapper(private val saver: BitmapSaver) : Function<Resource<Bitmap>, Observable<Resource<BitmapSaveResult>>> {
    override fun apply(it: Resource<Bitmap>): Observable<Resource<BitmapSaveResult>> {
        return if (it.isSuccess())
            // A success without data throws inside flatMap. The exception ends the save stream
            // with an error instead of emitting a Resource.
            saver.saveBitmap(it.data ?: throw NullPointerException())
        else
            Observable.just(Resource.error(BitmapSaveResult.empty(), it.error ?: throw NullPointerException()))
    }
}
