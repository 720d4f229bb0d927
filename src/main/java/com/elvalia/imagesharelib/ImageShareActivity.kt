/*
 * Hosts the share screen: it reads a file path and a config from its launching Intent, builds or
 * reuses the share fragment in the container, and wires the fragment's home and back callbacks.
 * Leaving by the back key or by the fragment's back callback sets result code 1001 before closing.
 * The home callback relaunches the package's launcher activity with CLEAR_TOP and may show an
 * interstitial ad. On creation it also requests an in-app review when a default preference allows
 * it, and tracks the result.
 */
package com.elvalia.imagesharelib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import lib.analytics.events.EventTracker
import lib.analytics.events.TrackingEvent
import com.elvalia.adlib.AdInterstitial
import com.elvalia.reviewlib.InAppReview
import lib.common.binding.activity.delegate.ActivityDataBinder
import app.share.ReviewConfig
import com.elvalia.privacy.PrivacyConsent
import lib.common.share.databinding.ActivityImageShareBinding

class ImageShareActivity : AppCompatActivity() {

    private val binding by ActivityDataBinder.bind<ActivityImageShareBinding>(R.layout.activity_image_share)

    private val inAppReview by lazy {
        InAppReview(this)
    }

    private val reviewRequestDataProvider by lazy {
        ReviewConfig()
    }
    companion object {
        /**
         * The extra keys here must match the ones onCreate reads; the config goes in as a
         * Parcelable and comes back out through getParcelable.
         */
        fun newIntent(
            context: Context,
            filePath: String,
            shareFragmentConfig: ShareFragmentConfig
        ): Intent {
            return Intent(context, ImageShareActivity::class.java).apply {
                putExtra("KEY_BUNDLE_FILE_PATH", filePath)
                putExtra("KEY_BUNDLE_CONFIG", shareFragmentConfig)

            }
        }
    }

    override fun onBackPressed() {
        setResult(1001)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.setLifecycleOwner(this)

        // Missing extras fall back to an empty path and a default config rather than failing.
        val filePath = intent.extras?.getString("KEY_BUNDLE_FILE_PATH") ?: ""
        val config = intent.extras?.getParcelable<ShareFragmentConfig>("KEY_BUNDLE_CONFIG")
            ?: ShareFragmentConfig()

        // After recreation the fragment manager already holds the fragment, so it is reused and
        // only its listeners are set again; a new one is built only when none is found.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer) as? ImageShareFragment
            ?: ImageShareFragment.newInstance(filePath, config)

        fragment.setHomeClickedListener {
            // Go back to the app's launcher activity
            try {
                // The launcher class is resolved by name from the package's launch intent; if
                // there is no launch intent or class, nothing happens.
                val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                val className = launchIntent?.component?.className
                val launchClass = className?.let { Class.forName(it) }
                if (launchClass != null) {
                    val intent = Intent(applicationContext, launchClass)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                    // The ad shows only when the user is not ad-free and the boolean "value" in
                    // the "AdsNO" preferences is not true.
                    if (!PrivacyConsent.isAdFree(this) && !applicationContext?.getSharedPreferences("AdsNO", 0)!!.getBoolean("value", false)) {
                        val message = "I am Here helowwwwwwwwwwww ImageShareActivity\$onCreate\$1"
                        Log.d(message, message)
                        AdInterstitial.showAdWithDefaultDelay(this)
                    }

                }
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            }
        }

        fragment.setBackClickedListener {
            setResult(1001)
            finish()
        }

        // Adding only when not attached avoids stacking a second copy over a restored one;
        // commitAllowingStateLoss lets the add go through even after state was saved.
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentContainer, fragment)
                .commitAllowingStateLoss()
        }


        val sharedPref = PreferenceManager.getDefaultSharedPreferences(this)
        // Review requests stay on when this preference has never been written.
        val isInAppReviewEnabled = sharedPref.getBoolean("in_app_review_enabled", true)
        if (isInAppReviewEnabled) {
            // Each review result is tracked as its string form. The listener is set first: an
            // early return is reported inside requestReview.
            inAppReview.setOnReviewResultListener {
                EventTracker.instance.track(
                    TrackingEvent.Builder().build(
                        "in_app_review_request_result", it.toString()
                    )
                )
            }
            inAppReview.requestReview(reviewRequestDataProvider.getReviewConfig())

        }

    }
}
