// Stand-in for the in-app update manager (com.elvalia.updatelib, over Play's in-app update service,
// which can't be had here): a check finds no update, so the handler hears "not downloaded".
package com.elvalia.updatelib;

import android.app.Activity;

public class InAppUpdateManager {
    private final Activity activity;
    private InAppUpdateHandler handler;

    public InAppUpdateManager(Activity activity, int requestCode, String flavour, int versionCode) {
        this.activity = activity;
    }

    public InAppUpdateManager setHandler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    public void checkForAppUpdate() {
        if (handler != null) {
            handler.onInAppUpdateStatus(new InAppUpdateStatus(false));
        }
    }

    /** Restarts into a downloaded update; there is none. */
    public void completeUpdate() {
    }

    public interface InAppUpdateHandler {
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }
}
