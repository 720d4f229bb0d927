package app.share;

import app.review.ReviewTimeConfig;

import com.elvalia.reviewlib.TimeUnit;

import f.g.c.r.g_2;

public final class ReviewConfig {
    public g_2 reviewClient;

    public ReviewConfig() {
        // A failure from f() leaves reviewClient null, while a failure from d() keeps the
        // instance; either way construction never throws.
        try {
            g_2 instance = g_2.f();
            this.reviewClient = instance;
            if (instance != null) {
                instance.d();
            }
        } catch (Exception e) {
        }
    }

    // Falls back to a one-day period without waiting when no value is available.
    public final ReviewTimeConfig getReviewConfig() {
        long periodTime;
        g_2 remoteConfigInstance = this.reviewClient;
        // The period is always counted in days.
        TimeUnit timeUnit = TimeUnit.DAY;
        if (remoteConfigInstance != null) {
            long h = remoteConfigInstance.h("review_time_period");
            // Zero counts as unset and becomes 1; negative values pass through unchanged.
            if (h != 0) {
                periodTime = h;
            } else {
                periodTime = 1;
            }
        } else {
            periodTime = 1;
        }
        g_2 client = this.reviewClient;
        return new ReviewTimeConfig(timeUnit, periodTime, client != null ? client.e("wait_for_first_period") : false);
    }
}
