/*
 * Reads review timing from Firebase Remote Config and packs it into a ReviewRequestData, with the
 * period counted in days.
 */
package app.share;

import app.lib.review.ReviewRequestData;

import com.elvalia.reviewlib.TimeUnit;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class ReviewConfig {
    public FirebaseRemoteConfig reviewClient;

    public ReviewConfig() {
        try {
            FirebaseRemoteConfig instance = FirebaseRemoteConfig.getInstance();
            this.reviewClient = instance;
            if (instance != null) {
                // fetchAndActivate runs asynchronously and is not awaited, so reads made soon
                // after construction may see older values; an exception here leaves reviewClient
                // null.
                instance.fetchAndActivate();
            }
        } catch (Exception e) {
        }
    }

    // Falls back to a one-day period without waiting when no value is available.
    public final ReviewRequestData getReviewConfig() {
        long periodTime;
        FirebaseRemoteConfig remoteConfigInstance = this.reviewClient;
        TimeUnit timeUnit = TimeUnit.DAY;
        if (remoteConfigInstance != null) {
            long h = remoteConfigInstance.getLong("review_time_period");
            // getLong gives 0 for a missing key, so a configured 0 also becomes 1 day, while
            // negative values pass through unchanged.
            if (h != 0) {
                periodTime = h;
            } else {
                periodTime = 1;
            }
        } else {
            periodTime = 1;
        }
        FirebaseRemoteConfig client = this.reviewClient;
        return new ReviewRequestData(timeUnit, periodTime, client != null ? client.getBoolean("wait_for_first_period") : false);
    }
}
