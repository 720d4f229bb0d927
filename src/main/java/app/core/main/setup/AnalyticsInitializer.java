/*
 * Sets up app-wide analytics and error reporting at startup. The event tracker is initialized
 * first, then errors passed to the error reporter are routed to the crash logger, and finally the
 * analytics library is built with verbose logging and its defaults, then initialized.
 */
package app.core.main.setup;

import android.app.Application;

import app.core.errors.ErrorListener;

import app.core.errors.reporting.ErrorReporter;

import app.crash.log.CrashLogger;

import com.elvalia.analyticslib.Analytics;

import kotlin.jvm.internal.Intrinsics;

import lib.analytics.events.EventTracker;

import net.elvalia.analyticslib.ReporterType;

public final class AnalyticsInitializer {
    public static final void initAnalytics(Application application) {
        Intrinsics.checkNotNullParameter(application, "application");
        EventTracker.INSTANCE.initialize(application, ReporterType.FIREBASE);
        // Every throwable given to the error reporter goes to CrashLogger; a null one fails the
        // parameter check instead of being logged.
        ErrorReporter.setErrorListener(new ErrorListener() {
            @Override
            public void onError(Throwable throwable) {
                Intrinsics.checkNotNullParameter(throwable, "throwable");
                CrashLogger.logException(throwable);
            }
        });
        Analytics.Builder builder = new Analytics.Builder(application);
        builder.setLogLevel(Analytics.LogLevel.VERBOSE);
        builder.enableDefaults();
        Analytics.initialize(builder.build());
    }
}
