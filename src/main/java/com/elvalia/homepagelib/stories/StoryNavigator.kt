package com.elvalia.homepagelib.stories

import android.content.Context
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.util.ViewUtils

/** Opens the story viewer over the home page, on the activity's back stack. */
object StoryNavigator {

    private const val TAG = "stories"

    fun openStory(
        context: Context,
        containerId: Int,
        storyDataList: MutableList<StoryData>,
        position: Int,
        deepLinkCallback: ((DeepLinkResult) -> Unit)?
    ) {
        val activity = ViewUtils.findActivity(context) ?: return
        val fragment = StoriesPagerAdapterFragment.newInstance(ArrayList(storyDataList), position)
        fragment.deepLinkCallback = deepLinkCallback
        activity.supportFragmentManager.beginTransaction()
            .add(containerId, fragment, TAG)
            .addToBackStack(TAG)
            .commit()
    }

    /** True while a story viewer is open; open() then closes it. */
    fun canOpen(context: Context): Boolean =
        ViewUtils.findActivity(context)?.supportFragmentManager?.findFragmentByTag(TAG) != null

    fun open(context: Context) {
        ViewUtils.findActivity(context)?.supportFragmentManager?.popBackStack()
    }
}
