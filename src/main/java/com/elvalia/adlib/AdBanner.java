package com.elvalia.adlib;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/**
 * Banner ad in a screen's container. The ad SDK has no banner that can be had here, so no banner
 * ever fills: the request is logged and the container stays empty.
 */
public class AdBanner {
    private final WeakReference<AppCompatActivity> activityWeakReference;
    private final int containerId;

    public AdBanner(AppCompatActivity activity, int containerId) {
        activityWeakReference = new WeakReference<>(activity);
        this.containerId = containerId;
        Log.d("Ads", "banner request, no fill");
    }

    public void hide() {
        View container = findContainer();
        if (container != null) {
            container.setVisibility(View.GONE);
        }
    }

    public void destroy() {
        View container = findContainer();
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }

    private View findContainer() {
        AppCompatActivity activity = activityWeakReference.get();
        return activity == null ? null : activity.findViewById(containerId);
    }
}
