package com.elvalia.homepagelib.storylock

import com.elvalia.homepagelib.stories.StoryViewPager

/** A locked story pager only closes: every gesture leaves the viewer. */
fun applyLockedState(storyViewPager: StoryViewPager, close: () -> Unit) {
    storyViewPager.setOnSwipeUp(close)
    storyViewPager.setOnNavigateClicked(close)
}

/** An unlocked pager keeps the gestures the viewer set. */
fun applyUnlockedState(storyViewPager: StoryViewPager, close: () -> Unit) {
    storyViewPager.setOnSwipeDown(close)
}
