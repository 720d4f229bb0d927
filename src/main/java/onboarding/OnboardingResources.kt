/*
 * Exposes the image library's resource ids for the onboarding finger drawables, a radius dimension
 * and two colours as properties of three objects.
 */
package onboarding

import com.elvalia.imagedriplib.R

object OnboardingDrawables {
    val ic_finger_right = R.drawable.ic_finger_right
    val ic_finger_left = R.drawable.ic_finger_left
}

object OnboardingDimens {
    val sizeOnboardingRadius = R.dimen.sizeOnboardingRadius
}

object OnboardingColors {
    val color_blue = R.color.color_blue
    val colorBlackTransparent = R.color.colorBlackTransparent
}
