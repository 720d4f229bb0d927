/*
 * Wraps a possibly null thumbnail bitmap that ImageFilterFragmentViewModel.initialize stores.
 */
package com.elvalia.imagefilterlib.viewmodel

import android.graphics.Bitmap

class FilterThumbnailData(val thumbnail: Bitmap?)
