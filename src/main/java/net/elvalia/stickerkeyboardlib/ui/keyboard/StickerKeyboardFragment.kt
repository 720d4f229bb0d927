/*
 * Shows the sticker keyboard: a tab strip bound to a pager of sticker pages, with content driven
 * by a StickerCollectionMapper view model. The fragment feeds tab selections to the view model and
 * observes it for the tab list and badge-hide events. It receives sticker events through
 * StickerListener, tracks them, and applies an applied sticker to the host's StickerFrameLayout
 * through a StickerPresenter. StickerKeyboardDisplayer must call setStickerViewContainer and
 * setOnHideListener, which it does before adding or showing the fragment, so that stickers can be
 * applied and the keyboard closed.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.tabs.TabLayout
import com.elvalia.adlib.AdNative
import com.elvalia.sticker.StickerFrameLayout
import lib.analytics.events.EventTracker
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.databinding.FragmentStickerKeyboardBinding
import net.elvalia.stickerkeyboardlib.databinding.ViewKeyboardAdTabItemBinding
import net.elvalia.stickerkeyboardlib.databinding.ViewKeyboardTabItemBinding
import net.elvalia.stickerkeyboardlib.ui.keyboard.selection.SelectedStickerData
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab
import net.elvalia.stickerkeyboardlib.ui.keyboard.tracking.TrackingEventMapper
import net.elvalia.stickerkeyboardlib.util.StickerPresenter
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

/**
 * It is the fragment that has responsibility to show sticker tabs next to each other and sticker layout content below these tabs!
 */

class StickerKeyboardFragment : Fragment(), StickerListener {

    /**
     * Assigned in onCreateView, so the code that reads it runs only after that point.
     */
    private lateinit var binding: FragmentStickerKeyboardBinding

    /**
     * Stays null until the displayer sets it, and in that case applied stickers are dropped
     * without error.
     */
    private var stickerViewContainer: StickerFrameLayout? = null

    /**
     * Created in onActivityCreated from the host activity, and applying needs both this and
     * stickerViewContainer.
     */
    private var presenter: StickerPresenter? = null

    private var onHideListener: (() -> Unit)? = null

    private lateinit var viewModel: StickerCollectionMapper
    private lateinit var tabAdapter: StickerTabAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it lives through configuration changes and
        // goes away with the fragment.
        viewModel = ViewModelProviders.of(this).get(StickerCollectionMapper::class.java)
    }

    override fun onStickerSelected(selectedStickerData: SelectedStickerData) {
        activity?.let { activit ->
            EventTracker.INSTANCE.track(
                TrackingEventMapper.createEvent(
                    activit.applicationContext,
                    selectedStickerData
                )
            )
        }
    }

    /**
     * Applying a sticker tracks the same kind of event as selecting one, then places the sticker
     * only when the host container and presenter both exist.
     */
    override fun onStickerApplied(selectedStickerData: SelectedStickerData) {

        activity?.let { activity ->
            EventTracker.INSTANCE.track(
                TrackingEventMapper.createEvent(
                    activity.applicationContext,
                    selectedStickerData
                )
            )
        }

        stickerViewContainer?.let { stickerViewContainer ->
            presenter?.let { presenter ->
                presenter.applySticker(
                    selectedStickerData.stickerInfo(),
                    stickerViewContainer
                )
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_sticker_keyboard, container, false
        )

        // The child fragment manager keeps the tab pages owned by this fragment, so they are
        // hidden and removed along with it.
        tabAdapter = StickerTabAdapter(childFragmentManager)

        binding.viewPager.setAdapter(tabAdapter)
        // Keeps one page on each side of the current page alive.
        binding.viewPager.setOffscreenPageLimit(1)
        binding.tabLayout.setupWithViewPager(binding.viewPager)

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The position is read from the tab layout, not from the tab argument, and is sent
                // to the view model.
                viewModel.setSelectedTabPosition(binding.tabLayout.selectedTabPosition)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })

        // A click on the keyboard layout closes the keyboard through the displayer's listener,
        // which hides this fragment and notifies the host.
        binding.keyboardLayout.setOnClickListener { onHideListener?.invoke() }

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { activity ->
            presenter = StickerPresenter(activity)
        }

        // The observers use the fragment as lifecycle owner, so updates reach populateTabs and
        // hideTabBadge only while the fragment is started.
        viewModel.getStickerTabsStateLiveData().observe(this, Observer { stickerTabsState: StickerTabsState ->
            populateTabs(stickerTabsState)
        })
        viewModel.getHideBadgePositionLiveData().observe(this, Observer { position: Int ->
            hideTabBadge(position)
        })
        activity?.let { activity ->

            loadNativeAd(activity = activity as AppCompatActivity)
        }


    }

    override fun onStop() {
        super.onStop()
    }

    fun loadNativeAd(activity: AppCompatActivity) {
        // The string resource ids are passed to AdNative in the order listed here.
        var admobNativeAdArrat: IntArray = intArrayOf(
            R.string.admob_native_sticker_highest,
            R.string.admob_native_sticker_high,
            R.string.admob_native_sticker_manuel_hm_1,
            R.string.admob_native_sticker_manuel_hm_2,
            R.string.admob_native_sticker_medium,
            R.string.admob_native_sticker_manuel_ml_1,
            R.string.admob_native_sticker_manuel_ml_2,
            R.string.admob_native_sticker_low

        )

        val adNative = AdNative(
            activity,
            admobNativeAdArrat,
            R.id.nativeAdContainerFront,
            R.layout.admob_native_ad_app_install_front,
            false,
            -1,
            true

        )
        Log.d(
            "I am Here NAtiveee StickerKeyboardFragment",
            "I am Here NAtiveee StickerKeyboardFragment"
        )
        // The ad is handed to the view model rather than kept here, so it outlives view
        // recreation.
        viewModel.setAdNative(adNative)

    }

    private fun populateTabs(stickerTabsState: StickerTabsState) {

        // An empty state leaves the current tabs as they are.
        if (stickerTabsState.isEmpty()) {
            return
        }

        val tabs = stickerTabsState.tabs()

        // The adapter is updated first so that the tab layout has a tab at each position before
        // custom views are set.
        tabAdapter.setTabs(tabs)
        binding.tabLayout.scrollTo(0, 0)

        for (tabPosition in tabs.indices) {

            val regularTab = tabs.get(tabPosition)

            // Ad tabs and regular tabs inflate different item layouts, and a tab of any other type
            // keeps its default view.
            if (regularTab is StickerTab.AdTab) {

                context?.let { context ->

                    val viewKeyboardTabItemBinding =
                        LayoutViewHelper.inflate(
                            context,
                            R.layout.view_keyboard_ad_tab_item,
                            null,
                            false
                        ) as ViewKeyboardAdTabItemBinding?

                    viewKeyboardTabItemBinding?.let {

                        viewKeyboardTabItemBinding.setAdTabItem(regularTab)

                        binding.tabLayout.getTabAt(tabPosition)?.setCustomView(viewKeyboardTabItemBinding.root)
                        // The explicit Unit makes the let result non-null, so the elvis return
                        // below fires only when inflation gives null. In that case, or with no
                        // context, the whole method stops and the remaining tabs keep default
                        // views.
                        Unit
                    } ?: return
                } ?: return

            } else if (regularTab is StickerTab.RegularTab) {

                context?.let { context ->
                    val viewKeyboardTabItemBinding =
                        LayoutViewHelper.inflate(
                            context,
                            R.layout.view_keyboard_tab_item,
                            null,
                            false
                        ) as ViewKeyboardTabItemBinding?

                    viewKeyboardTabItemBinding?.let {

                        viewKeyboardTabItemBinding.setTabItem(regularTab)

                        binding.tabLayout.getTabAt(tabPosition)?.setCustomView(viewKeyboardTabItemBinding.root)
                        Unit
                    } ?: return
                } ?: return
            }
        }
    }

    private fun hideTabBadge(position: Int) {

        val tabCount = tabAdapter.getCount()

        // This drops positions outside the adapter. For example, with 3 tabs, position 3 or -1
        // returns without change.
        if (position < 0 || tabCount <= position) {
            return
        }

        binding.tabLayout.getTabAt(position)?.let {
            // A tab without a custom view has no badge to hide.
            val customView = it.customView ?: return
            customView.findViewById<View>(R.id.viewNewBadge)?.visibility = View.GONE
        }
    }

    /**
     * The displayer calls this before the fragment is shown or added.
     */
    fun setStickerViewContainer(stickerViewContainer: StickerFrameLayout) {
        this.stickerViewContainer = stickerViewContainer
    }

    fun setOnHideListener(onHideListener: () -> Unit) {
        this.onHideListener = onHideListener
    }

    companion object Factory {
        /**
         * The displayer creates new keyboard instances through this factory.
         */
        fun create(): StickerKeyboardFragment {
            return StickerKeyboardFragment()
        }
    }
}
