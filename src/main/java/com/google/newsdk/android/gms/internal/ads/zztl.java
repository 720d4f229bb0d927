/*
 * Boolean callback for an owning zzto: true calls its zzl(), and false calls zzto.access$2300 on
 * it instead.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zztl implements zzsb {
    final zzto zza;

    @Override
    public final void zza(boolean z) {
        if (z) {
            this.zza.zzl();
            return;
        }
        zzto target = this.zza;
        zzto.access$2300(target);
    }

    zztl(zzto owner) {
        this.zza = owner;
    }
}
