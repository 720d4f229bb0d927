/*
 * Adds, re-shows and hides the sticker keyboard fragment in a host container through a given
 * FragmentManager. showKeyboard stores the container id in a field shared by the whole process. It
 * then either reuses a ready fragment already in that container or adds a new
 * StickerKeyboardFragment, and in both cases it gives it the sticker container and a hide
 * callback. hideKeyboardIfVisible looks the fragment up by that stored id, so it finds the
 * keyboard only after showKeyboard has run for the same container.
 */
package net.elvalia.stickerkeyboardlib.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elvalia.sticker.StickerFrameLayout
import net.elvalia.stickerkeyboardlib.ui.keyboard.StickerKeyboardFragment

object StickerKeyboardDisplayer {

    private const val FRAGMENT_TAG = "tag_fragment_sticker_keyboard"
    /**
     * -1 means no container yet. showKeyboard turns -1 away and otherwise overwrites the field, so
     * the last container shown is the one every later hide uses.
     */
    private var containerId = -1

    fun showKeyboard(
        fragmentManager: FragmentManager?,
        stickerViewContainer: StickerFrameLayout,
        containerId: Int,
        onFragmentHide: () -> Unit
    ) {
        if (fragmentManager == null) {
            return
        }

        if (containerId == -1) {
            return
        }

        StickerKeyboardDisplayer.containerId = containerId

        val fragment: Fragment? = fragmentManager.findFragmentById(containerId)
        // A fragment is reused only when it is added, attached, has a view and is not being
        // removed. Otherwise a fresh fragment is added, for example after the old one's view was
        // destroyed.
        if (fragment != null && isFragmentReady(fragment)) {
            val fragmentSticker = fragment as StickerKeyboardFragment
            fragmentSticker.setStickerViewContainer(stickerViewContainer)
            // The listener hides the fragment synchronously before it notifies the caller, so
            // onFragmentHide runs with the keyboard already hidden.
            fragmentSticker.setOnHideListener {
                hideFragment(fragmentManager, fragmentSticker)
                onFragmentHide.invoke()
            }
            showFragment(fragmentManager, fragment)
        } else {
            val fragmentSticker = StickerKeyboardFragment.Factory.create()
            fragmentSticker.setStickerViewContainer(stickerViewContainer)
            fragmentSticker.setOnHideListener {
                hideFragment(fragmentManager, fragmentSticker)
                onFragmentHide.invoke()
            }
            addFragment(fragmentManager, StickerKeyboardDisplayer.containerId, fragmentSticker)
        }
    }

    fun hideKeyboardIfVisible(fragmentManager: FragmentManager): Boolean {
        val fragment = fragmentManager.findFragmentById(containerId)
        // All four checks must pass. A fragment already hidden by hideFragment fails isVisible, so
        // a second hide returns false.
        if (fragment == null ||
            fragment.isAdded.not() ||
            fragment.isVisible.not() ||
            fragment.userVisibleHint.not()
        ) {
            return false
        }

        hideFragment(fragmentManager, fragment)
        return true
    }

    private fun hideFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        // commitNow applies the hide before it returns, and the AllowingStateLoss form lets it run
        // even after the host has saved its state.
        fragmentManager
            .beginTransaction()
            .hide(fragment)
            .commitNowAllowingStateLoss()
    }

    private fun addFragment(
        fragmentManager: FragmentManager,
        containerId: Int,
        fragment: Fragment
    ) {
        // The add goes on the back stack, so a back press removes the keyboard. Unlike show and
        // hide, it commits asynchronously.
        fragmentManager.beginTransaction()
            .add(containerId, fragment, FRAGMENT_TAG)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }

    private fun showFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction()
            .show(fragment)
            .commitNowAllowingStateLoss()
    }

    private fun isFragmentReady(fragment: Fragment): Boolean {
        return !(fragment.isRemoving || fragment.activity == null || fragment.isDetached || !fragment.isAdded || fragment.view == null)
    }
}
