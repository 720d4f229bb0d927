/*
 * A Runnable that, when run, passes its owner's zza field and the stored key to zzcpj.access$2400.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zzcpg implements Runnable {
    private final zzcph zza;
    private final String zzb;

    @Override
    public final void run() {
        zzcph owner = this.zza;
        String key = this.zzb;
        zzcpj.access$2400(owner.zza, key);
    }

    zzcpg(zzcph owner, String key) {
        this.zza = owner;
        this.zzb = key;
    }
}
