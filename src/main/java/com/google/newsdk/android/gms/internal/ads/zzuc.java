/*
 * Connector that owns a single zztr client, guarded by the lock zzd. zza(request) creates the
 * result future, its callbacks and its failure listener, then builds the client and starts
 * connecting. The zzua callbacks run the request once connected, and access$2300 tears the client
 * down.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.content.Context;
import android.os.Binder;

import java.util.concurrent.Future;

public final class zzuc {
    zztr zza;
    /**
     * Set by access$2600 once a connection has started its request; shown code only ever sets it.
     */
    boolean zzb;
    final Object zzd = new Object();
    private final Context zzc;

    zzuc(Context context) {
        this.zzc = context;
    }

    /**
     * Disconnects and clears the client under the lock, then flushes pending Binder commands. It
     * does nothing when no client exists, so repeated calls are harmless.
     */
    static void access$2300(zzuc connector) {
        synchronized (connector.zzd) {
            if (connector.zza != null) {
                connector.zza.disconnect();
                connector.zza = null;
                Binder.flushPendingCommands();
            }
        }
    }

    /**
     * Always sets zzb to true and returns true, whatever z is.
     */
    static boolean access$2600(zzuc connector, boolean z) {
        connector.zzb = true;
        return true;
    }

    final Future<zzue> zza(zzts request) {
        zztw future = new zztw(this);
        zzua callbacks = new zzua(this, request, future);
        zzub failedListener = new zzub(this, future);
        synchronized (this.zzd) {
            // Replaces any current client without disconnecting it.
            this.zza = new zztr(this.zzc, com.google.newsdk.android.gms.ads.internal.zzs.zzq().zza(), callbacks, failedListener);
            this.zza.checkAvailabilityAndConnect();
        }
        // The future is returned at once; it is completed later through the callbacks.
        return future;
    }
}
