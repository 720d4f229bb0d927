/*
 * Shows a list of stories in a swipeable pager and drives playback of each page's story fragment.
 * newInstance packs the stories and a starting index into the fragment arguments. onCreateView
 * inflates the binding, onViewCreated fills the adapter and wires page changes and gestures, and
 * onActivityCreated subscribes to the view model's lock state. A page change stops the previous
 * page's story and plays the new one. Swiping up or tapping navigate turns the current story into
 * a deep link result and closes the screen; swiping down only closes it.
 */
package com.elvalia.homepagelib.stories

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.elvalia.deeplinklib.DeepLinks
import com.elvalia.deeplinklib.model.DeepLinkResult
import com.elvalia.homepagelib.R
import com.elvalia.homepagelib.databinding.FragmentStoryPagerBinding
import com.elvalia.homepagelib.deeplink.DeepLinkEvents
import com.elvalia.homepagelib.stories.detail.StoryData
import com.elvalia.homepagelib.storylock.applyLockedState
import com.elvalia.homepagelib.storylock.applyUnlockedState
import stories.StoryPagerAdapter
import com.elvalia.homepagelib.storypager.StoryViewModel
import com.elvalia.homepagelib.storypager.StoryViewState

class StoriesPagerAdapterFragment : Fragment() {

    companion object {

        private const val KEY_BUNDLE_STORIES = "KEY_BUNDLE_STORIES"
        private const val KEY_BUNDLE_LAUNCH_INDEX = "KEY_BUNDLE_LAUNCH_INDEX"

        /*
        creates and returns a new instance of StoriesPagerAdapterFragment
        */
        fun newInstance(storyDataList: ArrayList<StoryData>, launchIndex: Int) =
            StoriesPagerAdapterFragment().apply {
                // Keeping the inputs in arguments rather than fields means the framework restores
                // them if the fragment is recreated.
                val args = Bundle()
                args.putParcelableArrayList(KEY_BUNDLE_STORIES, storyDataList)
                args.putInt(KEY_BUNDLE_LAUNCH_INDEX, launchIndex)
                arguments = args
            }
    }

    /**
     * Index of the page whose story was last started; -1 means no page has been selected yet, so
     * the first onPageSelected has nothing to stop.
     */
    private var currentPosition: Int = -1

    private lateinit var storyPagerAdapter: StoryPagerAdapter
    lateinit var binding: FragmentStoryPagerBinding
    private lateinit var viewModel: StoryViewModel

    /**
     * Holds the delayed launch jump posted in onViewCreated, so that onDestroyView can cancel it.
     */
    private var launchHandler: Handler? = null

    /**
     * Optional hook for the host; it receives the same deep link result that is published to
     * DeepLinkEvents, before the screen closes.
     */
    var deepLinkCallback: ((DeepLinkResult) -> Unit)? = null

    //region Lifecycle
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        /*
         initialise view model
        */
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(StoryViewModel::class.java)

        /*
         view state changes
        */
        viewModel.stateLiveData.observe(this, Observer { landingPageViewState ->
            when (landingPageViewState) {
                is StoryViewState.Locked -> {
                    // Both states get a back action that closes the screen. The binding already
                    // exists here because onCreateView runs before onActivityCreated.
                    applyLockedState(binding.viewPagerStories) {
                        activity?.onBackPressed()
                    }
                }

                is StoryViewState.Unlocked -> {
                    applyUnlockedState(binding.viewPagerStories) {
                        activity?.onBackPressed()
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /*
         initialise binding
        */
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_story_pager, container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        storyPagerAdapter =
            StoryPagerAdapter(childFragmentManager)
        binding.viewPagerStories.adapter = storyPagerAdapter
        // Keeps one page on each side of the current one in memory, so after a one-page swipe the
        // pager still holds the page left behind when it is stopped.
        binding.viewPagerStories.offscreenPageLimit = 1

        binding.viewPagerStories.setPageTransformer(false, f.a.a.a.b())

        // The !! throws if the fragment was built without newInstance, because the story list must
        // be present in the arguments.
        val storyList = arguments?.getParcelableArrayList<StoryData>(KEY_BUNDLE_STORIES)!!
        storyPagerAdapter.setStories(storyList)

        val viewPagerListener = object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Stops the outgoing page before playing the new one. For example, swiping from
                // page 1 to page 2 stops 1, plays 2 and sets currentPosition to 2.
                if (currentPosition != -1) {
                    storyPagerAdapter.getStoryFragment(currentPosition)
                        ?.stop()
                }

                storyPagerAdapter.getStoryFragment(position)?.play()

                currentPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                // When a drag settles, including one that snaps back to the same page without a
                // selection event, play() is called again on the current page.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    storyPagerAdapter.getStoryFragment(currentPosition)?.play()
                }
            }
        }

        binding.viewPagerStories.addOnPageChangeListener(
            viewPagerListener
        )

        // Swipe up and the navigate tap take the same path: build a deep link result from the
        // visible story's data, publish it, pass it to the callback, then go back.
        binding.viewPagerStories.setOnSwipeUp {
            val currentStoryItemFragment =
                storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)

            currentStoryItemFragment?.let {
                val uri = DeepLinks.resultFactory().create(it.getStoryDeepLinkData())
                DeepLinkEvents.publish(uri)
                deepLinkCallback?.invoke(uri)
                activity?.onBackPressed()
            }
        }

        binding.viewPagerStories.setOnSwipeDown {
            activity?.onBackPressed()
        }

        binding.viewPagerStories.setOnNavigateClicked {
            val currentStoryItemFragment =
                storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)

            currentStoryItemFragment?.let {
                val uri = DeepLinks.resultFactory().create(it.getStoryDeepLinkData())
                DeepLinkEvents.publish(uri)
                deepLinkCallback?.invoke(uri)
                activity?.onBackPressed()
            }
        }

        // Tap navigation goes to the story fragment at the pager's current item; nothing happens
        // if none is found.
        binding.viewPagerStories.setOnNextClicked {
            val currentStoryItemFragment =
                storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)

            currentStoryItemFragment?.next()
        }

        binding.viewPagerStories.setOnPreviousClicked {
            val currentStoryItemFragment =
                storyPagerAdapter.getStoryFragment(binding.viewPagerStories.currentItem)

            currentStoryItemFragment?.previous()
        }

        binding.viewPagerStories.setOnStoryHoldListener { isHeld ->
            val currentStoryItemFragment = storyPagerAdapter.getStoryFragment(
                binding.viewPagerStories.currentItem
            )
            currentStoryItemFragment?.let {
                // Holding pauses the current story, and releasing calls play() on it.
                if (isHeld) {
                    it.pause()
                } else {
                    it.play()
                }
            }
        }

        launchHandler = Handler()
        launchHandler?.postDelayed({
            // The ?: 0 applies only when arguments is null; a missing key already reads as 0 from
            // getInt.
            val launchIndex = arguments?.getInt(KEY_BUNDLE_LAUNCH_INDEX) ?: 0
            binding.viewPagerStories.setCurrentItem(launchIndex, true)
            // Called by hand because ViewPager raises no page-selected event when the target page
            // is already showing. With launchIndex 0, nothing else would start playback.
            viewPagerListener.onPageSelected(launchIndex)
        }, 200)
    }

    override fun onDestroyView() {
        // Passing null drops every pending callback, so the launch jump cannot run against a view
        // that is being torn down.
        launchHandler?.removeCallbacksAndMessages(null)
        launchHandler = null
        super.onDestroyView()
    }

    //endregion

}
