/*
 * Wraps a zzefk delegate for a zzbqz owner, passing failures to the delegate before notifying the
 * owner and routing successes through the owner.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zzbqx implements zzefk {
    final zzefk zza;
    final zzbqz zzb;

    zzbqx(zzbqz owner, zzefk delegate) {
        this.zzb = owner;
        this.zza = delegate;
    }

    @Override
    public final void zza(Throwable th) {
        this.zza.zza(th);
        zzbqz.access$2400(this.zzb);
    }

    @Override
    public final void zzb(Object obj) {
        // A result that is not a zzbqs throws ClassCastException here; only its zza field and the
        // delegate reach access$2300.
        zzbqs result = (zzbqs) obj;
        zzbqz.access$2300(this.zzb, result.zza, this.zza);
    }
}
