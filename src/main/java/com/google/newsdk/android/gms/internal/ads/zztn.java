/*
 * Failure listener for a zzto: it clears zze_2, calls zzto.access$2700 with null when a zzc client
 * exists, and then wakes every thread waiting on the zzb monitor.
 */
package com.google.newsdk.android.gms.internal.ads;

import com.google.newsdk.android.gms.common.ConnectionResult;
import com.google.newsdk.android.gms.common.internal.BaseGmsClient;

final class zztn implements BaseGmsClient.BaseOnConnectionFailedListener {
    final zzto zza;

    @Override // com.google.newsdk.android.gms.common.internal.BaseGmsClient.BaseOnConnectionFailedListener
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        synchronized (this.zza.zzb) {
            this.zza.zze_2 = null;
            if (this.zza.zzc != null) {
                zzto.access$2700(this.zza, null);
            }
            this.zza.zzb.notifyAll();
        }
    }

    zztn(zzto owner) {
        this.zza = owner;
    }
}
