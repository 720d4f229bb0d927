/*
 * Tests the review request's timing rule against the same SharedPreferences file the review code
 * keeps its clock in, collecting every result the listener reports. With a one-day period,
 * requests made before the period has passed report EARLY_RETURN. Moving the stored stamp two days
 * back lets the next request reach Play, and with no store present it reports FAILURE once the
 * main looper runs.
 */
package com.elvalia.reviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.lib.review.ReviewRequestData;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewTest {

    @Test
    public void waitsOutTheFirstPeriodThenAsksOncePerPeriod() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opened by the same name in mode 0 (private), so the test reads and edits the very file
        // the review code writes.
        SharedPreferences prefs = activity.getSharedPreferences("REVIEW_LIB_SHARED", 0);
        List<ReviewResult> results = new ArrayList<>();
        InAppReview review = new InAppReview(activity);
        review.setOnReviewResultListener(result -> {
            results.add(result);
            // The listener is a Kotlin function returning Unit, so a Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        ReviewRequestData daily = new ReviewRequestData(TimeUnit.DAY, 1, true);

        // The first request only starts the clock; a second within the day is still too early.
        long before = System.currentTimeMillis();
        review.requestReview(daily);
        // At or after before, because the stamp is taken during the call, later than the time read
        // just above.
        assertTrue(prefs.getLong("last_time_checked", 0) >= before);
        review.requestReview(daily);
        assertEquals(Arrays.asList(ReviewResult.EARLY_RETURN, ReviewResult.EARLY_RETURN), results);

        // Two days later Play is asked; there is no Play Store here, so the request fails.
        prefs.edit().putLong("last_time_checked", before - 2 * TimeUnit.DAY.getMillis()).commit();
        results.clear();
        review.requestReview(daily);
        // Runs what the request posted to the main thread before the result is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(ReviewResult.FAILURE), results);
    }
}
