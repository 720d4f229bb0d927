package app.image.drip.util.onboarding

import android.content.Context
import com.elvalia.imagedriplib.util.onboarding.OnBoardType

/** Remembers, per hint, that the user has touched it, so the hint is not shown again. */
class GestureHelper(context: Context) {

    private val preferences = context.getSharedPreferences("drip_onboarding", Context.MODE_PRIVATE)

    fun isBlocked(onBoardType: OnBoardType): Boolean = preferences.getBoolean(onBoardType.name, false)

    fun onTouch(onBoardType: OnBoardType) {
        preferences.edit().putBoolean(onBoardType.name, true).apply()
    }
}
