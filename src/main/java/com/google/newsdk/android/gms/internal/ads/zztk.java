/*
 * Runnable that, when run, calls zzto.access$2300 on the owner it was built with.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zztk implements Runnable {
    final zzto zza;

    @Override // java.lang.Runnable
    public final void run() {
        zzto target = this.zza;
        zzto.access$2300(target);
    }

    zztk(zzto owner) {
        this.zza = owner;
    }
}
