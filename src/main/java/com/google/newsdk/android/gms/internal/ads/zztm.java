/*
 * Connection callbacks for a zzto that publish the service handle in zze_2 under the owner's zzb
 * monitor. Every outcome ends with notifyAll on zzb, so threads waiting on that monitor wake and
 * can re-check zze_2.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.os.Bundle;
import android.os.DeadObjectException;

import com.google.newsdk.android.gms.common.internal.BaseGmsClient;

final class zztm implements BaseGmsClient.BaseConnectionCallbacks {
    final zzto zza;

    @Override // com.google.newsdk.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void onConnected(Bundle bundle) {
        synchronized (this.zza.zzb) {
            try {
                // zze_2 is filled only while the owner's zzc client is still present.
                if (this.zza.zzc != null) {
                    zzto target = this.zza;
                    target.zze_2 = this.zza.zzc.zzq();
                }
            } catch (DeadObjectException e) {
                // If the remote side died, the failure is logged and zzto.access$2300 runs on the
                // owner; zze_2 keeps its earlier value.
                com.google.newsdk.android.gms.ads.internal.util.zze.zzg("Unable to obtain a cache service instance.", e);
                zzto target2 = this.zza;
                zzto.access$2300(target2);
            }
            // Runs after both success and failure, so waiters never miss the end of the connect
            // attempt.
            this.zza.zzb.notifyAll();
        }
    }

    @Override // com.google.newsdk.android.gms.common.internal.BaseGmsClient.BaseConnectionCallbacks
    public final void onConnectionSuspended(int i) {
        synchronized (this.zza.zzb) {
            // A suspended connection leaves no service handle, and waiters are told so at once.
            this.zza.zze_2 = null;
            this.zza.zzb.notifyAll();
        }
    }

    zztm(zzto owner) {
        this.zza = owner;
    }
}
