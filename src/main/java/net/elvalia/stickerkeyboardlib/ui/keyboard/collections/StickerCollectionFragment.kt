/*
 * Shows one category page. It reads its tab position from the arguments, looks the tab up in the
 * parent fragment's StickerCollectionMapper, and shows a loading row until the updater's
 * observable for that category's collections emits. Each emission is turned into rows by
 * toCollectionItems and set on the adapter on the main thread. The subscription is disposed with
 * the view. Sticker taps go to the parent as a StickerListener, and download taps go to the shared
 * updater.
 */
package net.elvalia.stickerkeyboardlib.ui.keyboard.collections

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import net.elvalia.stickerkeyboardlib.R
import net.elvalia.stickerkeyboardlib.StickerKeyboard
import net.elvalia.stickerkeyboardlib.databinding.FragmentStickerCollectionBinding
import net.elvalia.stickerkeyboardlib.ui.keyboard.StickerCollectionMapper
import net.elvalia.stickerkeyboardlib.ui.keyboard.StickerListener
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.fastselection.SelectionItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionHeaderItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.CollectionLoadingItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.StickerItem
import net.elvalia.stickerkeyboardlib.ui.keyboard.collections.items.toCollectionItems
import net.elvalia.stickerkeyboardlib.ui.keyboard.selection.SelectedStickerData
import net.elvalia.stickerkeyboardlib.ui.keyboard.tab.StickerTab
import net.elvalia.stickerkeyboardlib.util.view.LayoutViewHelper

/**
 * A category's page: a grid of its collections (each a header and its stickers, or its state), with
 * the fast selection strip above it. Tapping a sticker applies it through the keyboard.
 */
class StickerCollectionFragment : Fragment() {

    private lateinit var binding: FragmentStickerCollectionBinding
    private var disposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = LayoutViewHelper.inflate(inflater.context, R.layout.fragment_sticker_collection, container, false)
                as FragmentStickerCollectionBinding
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the parent fragment so that all pages share the keyboard's mapper and its
        // tabs; without a parent fragment, requireParentFragment throws IllegalStateException.
        val viewModel = ViewModelProviders.of(requireParentFragment()).get(StickerCollectionMapper::class.java)
        // Returns before any adapter is set, leaving the page blank, when the position is out of
        // range, the tabs are not yet published, or the tab is the ad tab.
        val tab = viewModel.tabAt(requireArguments().getInt(ARG_POSITION)) as? StickerTab.RegularTab ?: return
        val metadataList = tab.category.collections

        val adapter = CollectionItemAdapter { sticker ->
            (parentFragment as? StickerListener)?.onStickerApplied(SelectedStickerData(sticker.stickerInfo))
        }
        adapter.onDownloadClick = { viewModel.collectionUpdater.downloadCollection(it) }
        adapter.items = listOf(CollectionLoadingItem)
        val layoutManager = GridLayoutManager(context, SPAN_COUNT)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A sticker takes one cell of the four-column grid, and any other row takes the full
            // width. For example, a header followed by 6 stickers fills one full row, then a row
            // of 4, then a row of 2, and the next header starts a new row.
            override fun getSpanSize(position: Int) = if (adapter.items[position] is StickerItem) 1 else SPAN_COUNT
        }
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.adapter = adapter

        // One tab per collection the page lists: a collection exclusive to other countries is never fetched.
        val listed = with(viewModel.collectionUpdater) { metadataList.filter { it.isAvailableToUser() } }
        // Only the count matters: every listed collection gets the same icon, and the strip
        // reports its index to the selection listener.
        binding.fastSelectionTabView.setSelectionItemList(listed.map {
            object : SelectionItem {
                override fun iconResId() = R.drawable.ic_sticker_collection
            }
        })
        binding.fastSelectionTabView.setOnSelectionListener { index ->
            // The index-th collection starts at its header, or at its state row when it has no header.
            val header = adapter.items.withIndex().filter {
                it.value is CollectionHeaderItem || it.value !is StickerItem && adapter.items.getOrNull(it.index - 1) !is CollectionHeaderItem
            }.getOrNull(index)
            // Offset 0 puts the collection's first row at the top; an index past the matches does
            // nothing.
            header?.let { layoutManager.scrollToPositionWithOffset(it.index, 0) }
        }

        // toCollectionItems reads each emission four entries per collection, and the result
        // replaces all the rows.
        disposable = viewModel.collectionUpdater.observeUnreliableCollections(metadataList)
            .map { toCollectionItems(it) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ adapter.items = it }, { StickerKeyboard.reportError(it) })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposed with the view, not the fragment, because the subscription writes into this
        // view's adapter; onActivityCreated subscribes again when the view is recreated.
        disposable?.dispose()
    }

    companion object {
        private const val ARG_POSITION = "position"
        private const val SPAN_COUNT = 4

        fun newInstance(position: Int) = StickerCollectionFragment().apply {
            // The position is the only argument, and it indexes the mapper's tab list with the ad
            // tab counted.
            arguments = Bundle().apply { putInt(ARG_POSITION, position) }
        }
    }
}
