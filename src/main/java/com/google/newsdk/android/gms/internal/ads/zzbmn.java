/*
 * When zzbmq.access$2300 accepts the incoming map, submits a new zzbmm bound to this listener to
 * the owner's zzc; otherwise the call has no effect.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.util.Map;

final class zzbmn implements zzakp<Object> {
    final zzbmq zza;

    zzbmn(zzbmq owner) {
        this.zza = owner;
    }

    @Override
    public final void zza(Object obj, Map<String, String> map) {
        if (zzbmq.access$2300(this.zza, map)) {
            this.zza.zzc.execute(new zzbmm(this));
        }
    }
}
