package com.elvalia.homepagelib

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/** One story circle on the home page. */
data class StoryViewState(val title: String, @DrawableRes val icon: Int, @ColorRes val textColor: Int)
