/*
 * Auto-scrolls an attached RecyclerView by posting a runnable that scrolls 2 px right and reposts
 * itself every 40 ms, about 50 px a second. attachToRecyclerView must come before start, and
 * release stops the scrolling.
 */
package core.lib.billingui.features

import androidx.recyclerview.widget.RecyclerView

/** Scrolls the feature list slowly on its own while started. */
class DecorationHelper {
    private var recyclerView: RecyclerView? = null
    private val step = object : Runnable {
        override fun run() {
            // After release the view is null, so a step that is already running stops instead of
            // reposting.
            recyclerView?.let {
                it.scrollBy(2, 0)
                it.postDelayed(this, 40)
            }
        }
    }

    fun attachToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Each start call posts its own chain, so two starts scroll at twice the rate until release
     * removes both.
     */
    fun start() {
        recyclerView?.postDelayed(step, 40)
    }

    fun release() {
        recyclerView?.removeCallbacks(step)
        recyclerView = null
    }
}
