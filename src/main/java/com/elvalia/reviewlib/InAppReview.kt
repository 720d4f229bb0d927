/*
 * Shows the Google Play in-app review flow when a stored interval allows it, and reports the
 * outcome through one optional listener. requestReview first asks TimeManager whether enough time
 * has passed. It then requests a ReviewInfo and launches the flow with it. The last-checked time
 * is saved only once a launched flow completes.
 */
package com.elvalia.reviewlib

import android.app.Activity
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import app.lib.review.ReviewRequestData

class InAppReview(private val activity: Activity) {

    /**
     * Built on first use, from the application context, so only calls that pass the time check
     * create it.
     */
    private val reviewManager: ReviewManager by lazy {
        ReviewManagerFactory.create(activity.applicationContext)
    }

    private val timeManager by lazy {
        TimeManager(activity)
    }

    /**
     * Set this before calling requestReview; results raised while it is null are dropped.
     */
    private var reviewResultListener: ((result: ReviewResult) -> Unit)? = null

    /**
     * In app review
     */
    fun requestReview(reviewRequestData: ReviewRequestData) {

        val shouldCheck = timeManager.shouldRequestReview(reviewRequestData)

        // EARLY_RETURN is reported synchronously, before any Play request is made.
        if (!shouldCheck) {
            reviewResultListener?.invoke(ReviewResult.EARLY_RETURN)
            return
        }

        val request = reviewManager.requestReviewFlow()

        request.addOnCompleteListener { task ->

            if (task.isSuccessful) {

                // We can get the ReviewInfo object
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)

                flow.addOnCompleteListener {
                    // Runs whether the flow succeeded or failed, so the interval restarts either
                    // way; COMPLETE is sent only when there is no exception.
                    timeManager.saveLastChecked()
                    if (it.exception == null) reviewResultListener?.invoke(ReviewResult.COMPLETE)
                }

                flow.addOnFailureListener {
                    reviewResultListener?.invoke(ReviewResult.FAILURE)
                }

            } else if (task.isCanceled) {
                // A canceled request is reported here; a failed one is reported by the failure
                // listener below.
                reviewResultListener?.invoke(ReviewResult.FAILURE)
            }
        }

        request.addOnFailureListener {
            reviewResultListener?.invoke(ReviewResult.FAILURE)
        }
    }

    fun setOnReviewResultListener(onReviewResultListener: ((result: ReviewResult) -> Unit)) {
        this.reviewResultListener = onReviewResultListener
    }
}
