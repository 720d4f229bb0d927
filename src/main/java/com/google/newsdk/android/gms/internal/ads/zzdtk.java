/*
 * Handles the outcome of one load started by zzdto, locked on that zzdto: failure fails the future
 * zzc, while success goes to zzf and maybe zze, may restart loading, resets zzi to 1 and completes
 * zzc.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zzdtk implements zzefk {
    final zzdto zza;

    @Override
    public final void zza(Throwable th) {
        synchronized (this.zza) {
            this.zza.zzc.zzi(th);
        }
    }

    zzdtk(zzdto queue) {
        this.zza = queue;
    }

    @Override
    public final void zzb(Object object) {
        zzdta result = (zzdta) object;
        synchronized (this.zza) {
            this.zza.zzf.zzb(result);
            // State 2 means zzdto.zzb already claimed this result, so zze is only told of
            // unclaimed results.
            if (this.zza.zzi != 2) {
                this.zza.zze.zzb(this.zza.zzb.zzb(), result);
            }
            // In state 1 (unclaimed) the same request is loaded again; zzd is done by now, so zzl
            // does not queue it.
            if (this.zza.zzi == 1) {
                this.zza.zzl(this.zza.zzb);
            }
            this.zza.zzi = 1;
            this.zza.zzc.zzh(result);
        }
    }
}
