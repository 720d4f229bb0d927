/*
 * Plays one story taken from its arguments. While playing, a Handler tick every TICK_MILLIS adds
 * to elapsed and either redraws the one progress bar, which spans all pages, or moves on once a
 * page's time is up. play and pause start and halt the tick, stop also rewinds to the first page,
 * next and previous step pages with elapsed reset, and getStoryDeepLinkData reads the current
 * page's link.
 */
package com.elvalia.homepagelib.stories.detail

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.elvalia.homepagelib.R

/** Shows a story's pages one after another, each for PAGE_MILLIS, with a progress bar. */
class StoryItemFragment : Fragment() {

    companion object {
        private const val KEY_STORY = "KEY_STORY"
        private const val PAGE_MILLIS = 5000
        private const val TICK_MILLIS = 50L

        @JvmStatic
        fun newInstance(storyData: StoryData): StoryItemFragment = StoryItemFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_STORY, storyData) }
        }
    }

    private lateinit var storyData: StoryData
    private var page = 0
    private var elapsed = 0
    private var playing = false
    private val handler = Handler()
    private val tick = object : Runnable {
        override fun run() {
            elapsed += TICK_MILLIS.toInt()
            if (elapsed >= PAGE_MILLIS) next() else showProgress()
            // Reposts only while playing: when next() pauses on the last page, playing is false
            // here and the tick chain ends.
            if (playing) handler.postDelayed(this, TICK_MILLIS)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // storyData is set only here, so next or getStoryDeepLinkData called before the view is
        // created throws on the uninitialised lateinit.
        storyData = requireArguments().getParcelable(KEY_STORY)!!
        return inflater.inflate(R.layout.fragment_story_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.textViewStoryTitle)!!.text = storyData.title
        showPage()
    }

    fun play() {
        // Guards against starting a second tick chain, which would add time twice per TICK_MILLIS.
        if (playing) return
        playing = true
        handler.postDelayed(tick, TICK_MILLIS)
    }

    fun pause() {
        playing = false
        handler.removeCallbacks(tick)
    }

    fun stop() {
        pause()
        page = 0
        elapsed = 0
        showPage()
    }

    /** The last page stays on screen once it has run out. */
    fun next() {
        if (page < storyData.items.size - 1) {
            page++
            elapsed = 0
            showPage()
        } else {
            // Pins elapsed at a full page so the bar fills: with 3 pages, max 15000 and progress
            // 2*5000 + 5000 = 15000.
            elapsed = PAGE_MILLIS
            showProgress()
            pause()
        }
    }

    fun previous() {
        if (page > 0) page--
        elapsed = 0
        showPage()
    }

    fun getStoryDeepLinkData(): String = storyData.items[page].deepLinkUri

    private fun showPage() {
        val view = view ?: return
        view.findViewById<ImageView>(R.id.imageViewStory)!!.setImageResource(storyData.items[page].image)
        showProgress()
    }

    private fun showProgress() {
        val bar = view?.findViewById<ProgressBar>(R.id.progressStory) ?: return
        // For 3 pages, on page 1 with 2500 ms elapsed: max 15000 and progress 7500.
        bar.max = storyData.items.size * PAGE_MILLIS
        bar.progress = page * PAGE_MILLIS + elapsed
    }

    override fun onDestroyView() {
        // Stops the tick so it doesn't keep running with no view to draw on.
        pause()
        super.onDestroyView()
    }
}
