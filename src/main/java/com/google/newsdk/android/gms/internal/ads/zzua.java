/*
 * Connection callbacks for one zzuc request. When the client connects, the request is handed to a
 * zztx task on the zzbbw.zza executor. A zzty is then registered on the result future through
 * zzbbw.zzf, and it receives both that future and the task.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.os.Bundle;

import com.google.newsdk.android.gms.common.internal.BaseGmsClient;

final class zzua implements BaseGmsClient.BaseConnectionCallbacks {
    public static final int zzd = 0;
    final zzbcb<zzue> zzb;
    final zzuc zzc;
    final zzts zza;

    @Override // com.google.newsdk.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void onConnected(Bundle bundle) {
        zztr connection;
        synchronized (this.zzc.zzd) {
            // zzb guards against a second start; access$2600 sets it before any work is scheduled,
            // all under the connector's zzd lock.
            if (!this.zzc.zzb) {
                zzuc.access$2600(this.zzc, true);
                // The client may already be gone if access$2300 ran first, in which case nothing
                // is scheduled.
                if ((connection = this.zzc.zza) != null) {
                    zzefw task = zzbbw.zza.zza(new zztx(this, connection, this.zza, this.zzb));
                    this.zzb.zze(new zzty(this.zzb, task), zzbbw.zzf);
                }
            }
        }
    }

    /**
     * Suspension is ignored here.
     */
    @Override // com.google.newsdk.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void onConnectionSuspended(int i) {
    }

    zzua(zzuc connector, zzts request, zzbcb<zzue> future) {
        this.zzc = connector;
        this.zza = request;
        this.zzb = future;
    }

}
