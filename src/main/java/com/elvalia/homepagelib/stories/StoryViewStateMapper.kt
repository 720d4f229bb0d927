/*
 * Turns each story into a circle state with its title and icon, all circles taking the mode's
 * color resource for text.
 */
package com.elvalia.homepagelib.stories

import com.elvalia.homepagelib.Mode
import com.elvalia.homepagelib.StoryViewState
import com.elvalia.homepagelib.stories.detail.StoryData

object StoryViewStateMapper {
    fun map(mode: Mode, storyDataList: List<StoryData>): List<StoryViewState> =
        storyDataList.map { StoryViewState(it.title, it.icon, mode.colorRes) }
}
