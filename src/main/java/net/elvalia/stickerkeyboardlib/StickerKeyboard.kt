/*
 * Gives host apps, from Kotlin or Java, one static entry point to the sticker keyboard. initialize
 * stores the application and configuration and starts analytics. The show and hide methods pick
 * the activity's supportFragmentManager or a fragment's childFragmentManager and hand it to
 * StickerKeyboardDisplayer. The tracker and configuration getters and reportError pass through
 * checkInitialized before returning, so initialize is meant to run before them. All of this state
 * lives in one object shared by the whole process.
 */
package net.elvalia.stickerkeyboardlib

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.elvalia.sticker.StickerFrameLayout
import lib.analytics.events.EventTracker
import net.elvalia.stickerkeyboardlib.tracker.DefaultTracker
import net.elvalia.stickerkeyboardlib.tracker.Tracker
import net.elvalia.stickerkeyboardlib.util.error.DefaultErrorReporter
import net.elvalia.stickerkeyboardlib.util.error.ErrorReporter
import net.elvalia.analyticslib.ReporterType
import net.elvalia.stickerkeyboardlib.data.AppType
import net.elvalia.stickerkeyboardlib.ui.StickerKeyboardDisplayer

object StickerKeyboard {

    // application
    private var application: Application? = null

    // tracker
    @JvmStatic
    var tracker: Tracker = DefaultTracker()
        get() {
            checkInitialized()
            return field
        }
        private set

    // error reporter
    private var errorReporter: ErrorReporter = DefaultErrorReporter()

    // default configuration
    @JvmStatic
    var configuration: Configuration =
        Configuration(listOf(AppType.VIDEO, AppType.PHOTO))
        get() {
            // Until initialize replaces it, reads return the default configuration that lists the
            // VIDEO and PHOTO app types.
            checkInitialized()
            return field
        }
        private set

    /**
     * Stores the application and configuration and sets up analytics reporting.
     */
    @JvmStatic
    fun initialize(application: Application, configuration: Configuration) {
        this.application = application
        this.configuration = configuration
        // Analytics starts with the Firebase reporter type, and the fragment's later
        // EventTracker.INSTANCE.track calls go through this same instance.
        EventTracker.INSTANCE.initialize(application, ReporterType.FIREBASE)
    }

    /**
     * Report non fatal errors through the error reporter.
     */
    @JvmStatic
    fun reportError(throwable: Throwable) {
        checkInitialized()
        errorReporter.report(throwable)
    }

    /**
     * Reads the application reference; nothing is thrown when initialize was not called.
     */
    private fun checkInitialized() {
        application
    }

    @JvmStatic
    @JvmOverloads
    fun showKeyboard(
        activity: AppCompatActivity?,
        stickerViewContainer: StickerFrameLayout,
        containerId: Int,
        onFragmentHide: () -> Unit = {}
    ) {
        activity?.let {
            StickerKeyboardDisplayer.showKeyboard(
                activity.supportFragmentManager,
                stickerViewContainer,
                containerId,
                onFragmentHide
            )
        }
    }

    /**
     * This form uses the fragment's childFragmentManager, so the keyboard is nested in that
     * fragment instead of the activity.
     */
    @JvmStatic
    fun showKeyboard(
        fragment: Fragment,
        stickerViewContainer: StickerFrameLayout,
        containerId: Int,
        onFragmentHide: () -> Unit
    ) {
        StickerKeyboardDisplayer.showKeyboard(
            fragment.childFragmentManager,
            stickerViewContainer,
            containerId,
            onFragmentHide
        )
    }

    @JvmStatic
    fun hideKeyboard(activity: AppCompatActivity?): Boolean {
        // Returns true only when a visible keyboard fragment was hidden, and false for a null
        // activity.
        return activity?.let { StickerKeyboardDisplayer.hideKeyboardIfVisible(activity.supportFragmentManager) }
            ?: false
    }

    @JvmStatic
    fun hideKeyboard(fragment: Fragment?): Boolean {
        return fragment?.let { StickerKeyboardDisplayer.hideKeyboardIfVisible(fragment.childFragmentManager) }
            ?: false
    }

    /**
     * initialize is the only place that replaces the default list.
     */
    data class Configuration(
        val appTypeList: List<AppType>
    )
}
