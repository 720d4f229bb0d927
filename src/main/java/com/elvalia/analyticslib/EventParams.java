package com.elvalia.analyticslib;

import android.os.Bundle;

/**
 * The parameters of one analytics event, in the form Analytics hands them on.
 */
public class EventParams {
    private final Bundle bundle = new Bundle();

    public EventParams put(String key, Object value) {
        bundle.putString(key, String.valueOf(value));
        return this;
    }

    public Bundle toBundle() {
        return bundle;
    }
}
