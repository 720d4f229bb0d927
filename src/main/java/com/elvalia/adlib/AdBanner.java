/*
 * Puts a banner ad view into a container of the activity and starts loading in the constructor. If
 * loading fails, the container is hidden; destroy releases the ad view and empties the container.
 * Every container lookup goes through a weak reference, so it finds nothing once the activity is
 * gone.
 */
package com.elvalia.adlib;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdView;

import java.lang.ref.WeakReference;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner ad in a screen's container: an ad SDK banner view is put in it and asked for an ad; when
 * none loads, the container is hidden.
 */
public class AdBanner {
    /**
     * Weak, so the banner and its listener do not keep the activity alive.
     */
    private final WeakReference<AppCompatActivity> activityWeakReference;
    private final int containerId;
    private final AdView adView;

    public AdBanner(AppCompatActivity activity, int containerId) {
        activityWeakReference = new WeakReference<>(activity);
        this.containerId = containerId;
        adView = new AdView(activity);
        // The unit id must be set before loadAd.
        adView.setAdUnitId(activity.getString(R.string.admob_banner));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                Log.e("AdBanner", "onAdFailedToLoad " + error);
                // Hides the whole container, not only the ad view.
                hide();
            }
        });
        ((ViewGroup) findContainer()).addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void hide() {
        View container = findContainer();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        adView.destroy();
        View container = findContainer();
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    private View findContainer() {
        AppCompatActivity activity = activityWeakReference.get();
        // Null once the activity has been collected, so hide and destroy then skip the container.
        return activity == null ? null : activity.findViewById(containerId);
    }
}
