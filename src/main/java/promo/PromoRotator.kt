/*
 * Cycles a bottom action icon through a list of promoted items, shrinking the root view to zero,
 * swapping the icon and growing it back. This repeats every two seconds. start stores the views
 * and the list, sets the scale pivot and posts a self-reposting runnable on a Handler. Each run
 * starts scaleDownAnimator; its end listener advances the index and sets the new icon. It then
 * reports the item to itemSelectedListener and starts scaleUpAnimator. stop removes the pending
 * runnable.
 */
package promo

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.elvalia.homepagelib.promo.model.PromotedAppItem
import app.resources.ids.PromoDimens

/**
 * This class contains logic of showing main bottom action rotation of promoted apps
 */
internal class PromoRotator(context: Context) {
    private val scaleDownAnimator = ValueAnimator.ofFloat(1f, 0f)
    private val scaleUpAnimator = ValueAnimator.ofFloat(0f, 1f)

    private val promoItems = ArrayList<PromotedAppItem>()

    private var imageView: AppCompatImageView? = null
    private var rootView: ViewGroup? = null

    /**
     * -1 until a non-empty list is given; nextIconBitmap then returns null.
     */
    private var currentIndex: Int = -1
    val currentItem: PromotedAppItem? get() = promoItems.getOrNull(currentIndex)

    private val handler = Handler()
    private lateinit var promotionRunnable: Runnable
    private val iconSize: Float = context.resources.getDimension(PromoDimens.sizeMainBottomIcon)

    var itemSelectedListener: ((PromotedAppItem?) -> Unit)? = null

    init {
        // Reposts itself every 2000 ms. The first run is posted immediately by start, so the first
        // swap happens right away.
        promotionRunnable = object : Runnable {
            override fun run() {
                scaleDownAnimator.start()
                handler.postDelayed(this, 2000L)
            }
        }

        scaleDownAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // nextIconBitmap moves currentIndex before currentItem is read, so the listener
                // receives the item whose icon was just shown.
                imageView?.setImageBitmap(nextIconBitmap())
                itemSelectedListener?.invoke(currentItem)

                scaleUpAnimator.start()
            }

            override fun onAnimationCancel(animator: Animator) {

            }

            override fun onAnimationStart(animator: Animator) {
            }
        })

        scaleDownAnimator.addUpdateListener {
            rootView?.scaleX = it.animatedValue as Float
            rootView?.scaleY = it.animatedValue as Float
        }

        scaleUpAnimator.addUpdateListener {
            rootView?.scaleX = it.animatedValue as Float
            rootView?.scaleY = it.animatedValue as Float
        }
    }

    /**
     * Moves to the next promoted item, wrapping around to the first one, and returns its icon.
     */
    private fun nextIconBitmap(): Bitmap? {
        if (currentIndex < 0 || promoItems.size == 0) {
            return null
        }

        // Example with 3 items: index 2 wraps to 0 and returns item 0's icon; index 0 becomes 1
        // and returns item 1's icon.
        return if (currentIndex == promoItems.size - 1) {
            currentIndex = 0
            promoItems[0].appIconBitmap
        } else {
            promoItems[++currentIndex].appIconBitmap
        }
    }

    fun start(
        rootView: ViewGroup,
        imageView: AppCompatImageView,
        promoItemList: List<PromotedAppItem>
    ) {
        this.rootView = rootView
        this.imageView = imageView

        promoItems.clear()
        promoItems.addAll(promoItemList)

        // Scaling pivots on a point half the icon size from the top-left, on both axes.
        rootView.pivotX = iconSize / 2
        rootView.pivotY = iconSize / 2

        // An empty list leaves the index and any earlier loop untouched.
        if (promoItems.isNotEmpty()) {
            currentIndex = 0
            // Removing first keeps repeated start calls from running two loops at once.
            handler.removeCallbacks(promotionRunnable)
            handler.post(promotionRunnable)
        }
    }

    fun stop() {
        // Only posted callbacks are removed; an animation already running still finishes and swaps
        // the icon once more.
        handler.removeCallbacksAndMessages(null)
    }
}
