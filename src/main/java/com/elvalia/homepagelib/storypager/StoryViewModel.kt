package com.elvalia.homepagelib.storypager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

sealed class StoryViewState {
    object Locked : StoryViewState()
    object Unlocked : StoryViewState()
}

/** The story viewer's lock state: stories are open to everyone. */
class StoryViewModel : ViewModel() {
    private val state = MutableLiveData<StoryViewState>(StoryViewState.Unlocked)
    val stateLiveData: LiveData<StoryViewState> get() = state
}
