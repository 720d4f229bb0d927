/*
 * Background worker that makes one no-argument call on an object built in its constructor by the
 * same factory chain as OfflineNotificationPoster. It reports failure only when that call throws
 * RemoteException.
 */
package com.google.newsdk.android.gms.ads.internal.offline.buffering;

import android.content.Context;
import android.os.RemoteException;

import androidx.x.work.Worker;
import androidx.x.work.WorkerParameters;

import com.google.newsdk.android.gms.internal.ads.zzapy;
import com.google.newsdk.android.gms.internal.ads.zzatz;
import com.google.newsdk.android.gms.internal.ads.zzzy;

public class OfflinePingSender extends Worker {

    private final zzatz zza;

    public OfflinePingSender(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        // Created once per worker instance, so each run of doWork uses the object made for that
        // instance.
        zza = zzzy.zzb().zzi(context, new zzapy());
    }

    @Override
    public final Result doWork() {
        try {
            zza.zzg();
        } catch (RemoteException exception) {
            return Result.failure();
        }
        return Result.success();
    }
}
