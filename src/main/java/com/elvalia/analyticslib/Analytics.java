package com.elvalia.analyticslib;

import android.app.Application;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The app's analytics: every event goes to Firebase Analytics.
 */
public class Analytics {
    private static Analytics instance;

    private final Context context;

    Analytics(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void initialize(Analytics analytics) {
        instance = analytics;
    }

    public static Analytics getInstance(Context context) {
        if (instance == null) {
            instance = new Analytics(context);
        }
        return instance;
    }

    public void logEvent(String name, EventParams params) {
        FirebaseAnalytics.getInstance(context).logEvent(name, params.toBundle());
    }

    public enum LogLevel {
        NONE, VERBOSE
    }

    /**
     * Firebase Analytics writes every event to the log on its own, so the log level and the
     * defaults change nothing here.
     */
    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder setLogLevel(LogLevel logLevel) {
            return this;
        }

        public Builder enableDefaults() {
            return this;
        }

        public Analytics build() {
            return new Analytics(application);
        }
    }
}
