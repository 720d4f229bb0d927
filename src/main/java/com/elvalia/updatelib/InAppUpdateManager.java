/*
 * Wraps Play's AppUpdateManager for one activity. The constructor hooks the application's
 * lifecycle callbacks so that, when that activity is destroyed, the install listener and the hook
 * itself are removed. checkForAppUpdate registers this object for install state changes, then
 * fetches update info asynchronously. On success it may start the flexible flow and then reports
 * the current downloaded status; on failure it reports an error code. Later download changes
 * arrive through onStateUpdate, and setHandler must come before any check because every report
 * calls the handler directly.
 */
package com.elvalia.updatelib;

import android.app.Activity;
import android.app.Application;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallException;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallErrorCode;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * In-app updates through Play's in-app update service: a check asks Play about the app's update,
 * downloads an available one with the flexible flow, and tells the handler whether an update is
 * downloaded, then again at each change of the download, or the error.
 */
public class InAppUpdateManager implements InstallStateUpdatedListener {
    private final Activity activity;
    private final int requestCode;
    public AppUpdateManager appUpdateManager;
    /**
     * Null until setHandler is called; every report dereferences it without a check, so a report
     * before setHandler throws NullPointerException.
     */
    private InAppUpdateHandler handler;

    public InAppUpdateManager(Activity activity, int requestCode, String flavour, int versionCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        appUpdateManager = AppUpdateManagerFactory.create(activity);
        // Registered on the Application, so it hears about every activity; onActivityDestroyed
        // filters for this manager's own activity.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // The destruction of other activities is ignored; only this manager's activity
                // triggers cleanup.
                if (a == InAppUpdateManager.this.activity) {
                    // Stops install state updates from reaching a handler tied to a destroyed
                    // activity. Removing the callbacks next stops the Application from holding on
                    // to this manager.
                    appUpdateManager.unregisterListener(InAppUpdateManager.this);
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    public InAppUpdateManager setHandler(InAppUpdateHandler handler) {
        this.handler = handler;
        return this;
    }

    public void checkForAppUpdate() {
        // Registered before the info request, so state changes from a flow started below are not
        // missed.
        appUpdateManager.registerListener(this);
        // Play's Task listeners added without an executor run on the main thread, so the handler
        // is called there.
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Only an available update that allows the flexible type starts a flow. Other
            // availability states, or an update that allows only the immediate type, get just the
            // status report below.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                try {
                    // Shows Play's update prompt; the user's answer comes back to the activity's
                    // onActivityResult under requestCode, not to this class.
                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, activity, requestCode);
                } catch (IntentSender.SendIntentException e) {
                    // A failed launch is reported as ERROR_UNKNOWN together with the exception,
                    // and the status report below still runs.
                    handler.onInAppUpdateError(InstallErrorCode.ERROR_UNKNOWN, e);
                }
            }
            // Sent after every successful fetch, whether or not a flow started. It is true only
            // when the info says a download has already finished, so the caller can offer
            // completeUpdate at once.
            handler.onInAppUpdateStatus(new InAppUpdateStatus(info.installStatus() == InstallStatus.DOWNLOADED));
        }).addOnFailureListener(e -> handler.onInAppUpdateError(
                e instanceof InstallException ? ((InstallException) e).getErrorCode() : InstallErrorCode.ERROR_UNKNOWN, e));
    }

    @Override
    public void onStateUpdate(InstallState state) {
        // Every install state, such as pending or downloading, is reduced to one flag; only
        // DOWNLOADED yields true.
        handler.onInAppUpdateStatus(new InAppUpdateStatus(state.installStatus() == InstallStatus.DOWNLOADED));
    }

    /** Restarts the app into the downloaded update. */
    public void completeUpdate() {
        // Meaningful after a status with downloaded set to true has been reported.
        appUpdateManager.completeUpdate();
    }

    /**
     * A single check can call back several times: once after the info fetch, then once per install
     * state change.
     */
    public interface InAppUpdateHandler {
        /**
         * code is an InstallErrorCode value; ERROR_UNKNOWN is used when the failure carries no
         * code of its own.
         */
        void onInAppUpdateError(int code, Throwable error);

        void onInAppUpdateStatus(InAppUpdateStatus status);
    }
}
