/*
 * Shows one image file as a full-width preview layered over the current screen. show() adds the
 * fragment with a back-stack entry, so the close button can leave through the activity's back
 * press. After the activity is created, the bitmap loads on the io scheduler and is applied on the
 * main thread. The image view is sized to the screen width minus its margins, keeping the bitmap's
 * aspect ratio, and then fades in.
 */
package com.elvalia.imagesharelib

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.elvalia.common.extensions.DisplayUtils
import com.elvalia.common.extensions.DisposableUtils
import com.elvalia.common.ui.binding.viewBinding
import com.elvalia.imagesharelib.databinding.FragmentImageViewerBinding
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ImageViewerFragment : Fragment() {

    companion object {

        private const val KEY_BUNDLE_FILE_PATH = "KEY_BUNDLE_FILE_PATH"

        fun show(
            fragmentManager: FragmentManager,
            containerId: Int,
            savedImagePath: String
        ) {
            val bundle = Bundle()
            bundle.putString(KEY_BUNDLE_FILE_PATH, savedImagePath)

            val imageViewerFragment = ImageViewerFragment()
            imageViewerFragment.arguments = bundle

            // add keeps the screen underneath alive, and the back-stack entry lets back remove the
            // viewer; commitAllowingStateLoss also commits after state is saved, though such a
            // transaction is not restored.
            fragmentManager
                .beginTransaction()
                .add(containerId, imageViewerFragment)
                .addToBackStack("image_viewer_fragment")
                .commitAllowingStateLoss()
        }

    }

    fun dismiss() {
        // Closing depends on the activity's back handling popping the entry that show added.
        activity?.onBackPressed()
    }

    private val disposables = CompositeDisposable()
    private val binding: FragmentImageViewerBinding by viewBinding(R.layout.fragment_image_viewer)
    /**
     * Always assigned in onCreate, to an empty string when the argument is missing.
     */
    private lateinit var filePath: String
    private val thumbnailLoader = ThumbnailLoader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        filePath = arguments?.getString(KEY_BUNDLE_FILE_PATH) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // The listener can be set this early because the binding delegate supplies the views.
        binding.closeButton.setOnClickListener { dismiss() }

        return binding.root
    }

    /**
     * The load subscription is disposed here, not in onDestroyView.
     */
    override fun onDestroy() {
        DisposableUtils.dispose(this.disposables)
        super.onDestroy()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fade is visible only if the layout starts the root below full alpha.
        binding.rootLayout.animate().alpha(1.0f).setDuration(150L).start()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        DisposableUtils.addTo(
            disposables,
            thumbnailLoader
                .load(filePath, 300)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { thumbnailResult ->

                    if (!BitmapUtils.isValid(thumbnailResult.bitmap)) {
                        return@subscribe
                    }

                    val imageView = binding.imageViewPreview
                    val layoutParams =
                        binding.imageViewPreview.layoutParams as ViewGroup.MarginLayoutParams

                    // Width comes from the whole screen, not the parent, so it assumes the
                    // container spans the screen.
                    val width: Int = DisplayUtils.screenWidth(requireContext()) -
                                     layoutParams.marginStart - layoutParams.marginEnd

                    // Scale the preview to fill the available width while keeping the bitmap's aspect ratio
                    val ratio = (thumbnailResult.bitmap?.width?.toFloat() ?: 0f) / width
                    // Example: a 600×400 bitmap with width 1000 gives ratio 0.6 and height 666.67,
                    // which toInt truncates to 666.
                    val height = (thumbnailResult.bitmap?.height?.toFloat() ?: 0f) / ratio

                    // The same params object is changed and set back, then requestLayout applies
                    // the new size.
                    layoutParams.width = width
                    layoutParams.height = height.toInt()
                    imageView.layoutParams = layoutParams
                    binding.imageViewPreview.requestLayout()

                    binding.imageViewPreview.setImageBitmap(thumbnailResult.bitmap)
                    // The image fades in and the progress bar is hidden only on this successful
                    // path.
                    binding.imageViewPreview.animate().alpha(1.0f).setDuration(150L).start()
                    binding.progressBar.visibility = View.GONE
                }
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
