package app.lib.segmentation.util.onboarding

import android.content.Context
import com.elvalia.segmentationuilib.util.onboarding.OnBoardType

/** Remembers, per hint, that the user has touched it, so the hint is not shown again. */
class GestureHandler(context: Context) {

    private val preferences = context.getSharedPreferences("segmentation_onboarding", Context.MODE_PRIVATE)

    fun isSuppressed(onBoardType: OnBoardType): Boolean = preferences.getBoolean(onBoardType.name, false)

    fun onTouchDown(onBoardType: OnBoardType) {
        preferences.edit().putBoolean(onBoardType.name, true).apply()
    }
}
