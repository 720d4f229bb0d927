/*
 * Wraps a zzefk delegate for a zzbqz owner, calling zzbqz.access$2400 before it passes either a
 * failure or a zzbql result on to the delegate.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zzbqy implements zzefk {
    final zzefk zza;
    final zzbqz zzb;

    zzbqy(zzbqz owner, zzefk delegate) {
        this.zzb = owner;
        this.zza = delegate;
    }

    @Override
    public final void zza(Throwable th) {
        // The owner is notified before the delegate, the reverse of the failure order in zzbqx.
        zzbqz.access$2400(this.zzb);
        this.zza.zza(th);
    }

    @Override
    public final void zzb(Object obj) {
        zzbql result = (zzbql) obj;
        zzbqz.access$2400(this.zzb);
        this.zza.zzb(result);
    }
}
