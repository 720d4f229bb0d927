package com.elvalia.imagedriplib.util.onboarding

/** The first-use hints of the drip editor. */
enum class OnBoardType { DRIP_OVERLAY, DRIP_BACKGROUND }
