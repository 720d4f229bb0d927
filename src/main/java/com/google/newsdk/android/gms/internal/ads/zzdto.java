/*
 * Runs one load at a time for zzdtn requests and lets a caller with a matching key take the
 * running load's result. zzl either queues a request while zzd is in flight or starts it through
 * zzf, with zzdtk as callback. zzdtk then completes zzc, and zzb maps zzc to a zzdtl. zzi tracks
 * the load: 1 unclaimed, 2 claimed, 3 key mismatch.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.util.LinkedList;

public final class zzdto<AdT extends zzbql> {
    zzdtn zzb;
    zzege<zzdta<AdT>> zzc;
    private zzefw<zzdta<AdT>> zzd;
    int zzi = 1;
    private final zzefk<zzdta<AdT>> zzh = (zzefk<zzdta<AdT>>) (zzefk) new zzdtk(this);
    final zzdsr zze;
    private final zzdsn zza;
    final zzdtm<AdT> zzf;
    private final LinkedList<zzdtn> zzg;

    public zzdto(zzdsr adValidator, zzdsn taskScheduler, zzdtm<AdT> adLoader) {
        this.zze = adValidator;
        this.zza = taskScheduler;
        this.zzf = adLoader;
        this.zzg = new LinkedList<>();
        this.zza.zza(() -> {
            synchronized (this) {
                zzl(zzb);
            }
        });
    }

    final void zzl(zzdtn adRequest) {
        synchronized (zzg) {
            // When this flag is on and the zzs check fails, every queued request is dropped and
            // nothing loads.
            if (zzaaa.zzc().zzb(zzaeq.zzet).booleanValue() && !com.google.newsdk.android.gms.ads.internal.zzs.zzg().zzl().zzn().zzi()) {
                zzg.clear();
                return;
            }
            if (!zzm()) {
                if (adRequest != null) {
                    zzg.add(adRequest);
                }
                return;
            }
            if (adRequest == null && zzg.isEmpty()) {
                return;
            }
            adRequest = adRequest == null ? zzg.pollFirst() : adRequest;
        }
        // A request with no key, or one that zze.zzc rejects, is dropped, and the call recurses
        // with null to try the next queued request.
        if (null == adRequest.zzb() || !zze.zzc(adRequest.zzb())) {
            zzl(null);
            return;
        }
        zzb = adRequest.zzc();
        zzc = zzege.zza();
        zzd = zzf.zza(zzb);
        zzefo.zzo(zzd, zzh, adRequest.zza());
    }

    private final boolean zzm() {
        return zzd == null || zzd.isDone();
    }

    public final void zza(zzdtn adRequest) {
        synchronized (zzg) {
            zzg.add(adRequest);
        }
    }

    public final synchronized zzefw<zzdtl<AdT>> zzb(zzdtn adRequest) {
        if (zzm() || zzi == 2) {
            return null;
        }
        // Keys are compared with equals; a mismatch sets state 3, so zzdtk will not start the same
        // request again.
        if (zzb.zzb() == null || adRequest.zzb() == null || !(zzb.zzb()).equals(adRequest.zzb())) {
            zzi = 3;
            return null;
        }
        zzi = 2;
        return zzefo.zzh(zzc, result -> {
            synchronized (this) {
                return zzefo.zza(new zzdtl<>(result, zzb));
            }
        }, adRequest.zza());
    }
}
