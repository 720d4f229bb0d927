/*
 * Inflates the ad page's layout through LayoutViewHelper and returns its root. This fragment puts
 * nothing into nativeAdContainerFront itself.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.databinding.FragmentNativeAdBinding
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

/** The ad tab's page: the container (nativeAdContainerFront) the keyboard's native ad is shown in. */
class NativeAdFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        (LayoutViewHelper.inflate(inflater.context, R.layout.fragment_native_ad, container, false) as FragmentNativeAdBinding).root
}
