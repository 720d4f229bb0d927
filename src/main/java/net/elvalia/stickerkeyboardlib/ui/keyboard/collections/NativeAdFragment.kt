package net.elvalia.stickerkeyboardlib.ui.keyboard.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.databinding.FragmentNativeAdBinding
import net.elvalia.stickerkeyboardlib.ui.keyboard.StickerCollectionMapper
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

/** The ad tab's page: the keyboard's native ad is loaded into its container. */
class NativeAdFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        (LayoutViewHelper.inflate(inflater.context, R.layout.fragment_native_ad, container, false) as FragmentNativeAdBinding).root

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val viewModel = ViewModelProviders.of(requireParentFragment()).get(StickerCollectionMapper::class.java)
        val adTab = viewModel.getStickerTabsStateLiveData().value?.tabs()?.filterIsInstance<StickerTab.AdTab>()?.firstOrNull()
        adTab?.adNative?.loadAd(requireActivity() as AppCompatActivity, false)
    }
}
