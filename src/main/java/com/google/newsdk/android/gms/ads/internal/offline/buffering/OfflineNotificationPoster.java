/*
 * Background worker that reads "uri" and "gws_query_id" strings from its input data and passes
 * them, with the wrapped application context, to an object built in the constructor. A
 * RemoteException from that call ends the run as failure; otherwise it succeeds.
 */
package com.google.newsdk.android.gms.ads.internal.offline.buffering;

import android.content.Context;
import android.os.RemoteException;

import androidx.x.work.Worker;
import androidx.x.work.WorkerParameters;

import com.google.newsdk.android.gms.dynamic.ObjectWrapper;
import com.google.newsdk.android.gms.internal.ads.zzapy;
import com.google.newsdk.android.gms.internal.ads.zzatz;
import com.google.newsdk.android.gms.internal.ads.zzzy;

public class OfflineNotificationPoster extends Worker {

    private final zzatz zza;

    public OfflineNotificationPoster(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        zza = zzzy.zzb().zzi(context, new zzapy());
    }

    @Override
    public final Result doWork() {
        // Either value is null when its key is absent from the input data, and it is passed on
        // unchecked.
        String uri = getInputData().getString("uri");
        String gwsQueryId = getInputData().getString("gws_query_id");

        try {
            zza.zzf(ObjectWrapper.wrap(getApplicationContext()), uri, gwsQueryId);
        } catch (RemoteException exception) {
            return Result.failure();
        }

        return Result.success();
    }
}
