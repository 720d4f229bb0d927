/*
 * Exposes a zzcon built by zzcoo from a provider of this object and a zzcom over the config, and
 * hands out a new zzbjz bound to this object on every zzb call.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.content.Context;

final class zzbkb implements zzcoq {
    final zzbko zza;
    final zzalk zzc;
    final Context zzb;
    private final zzeyw<zzcoq> zzd;
    private final zzeyw<zzalk> zze;
    private final zzeyw<zzcol> zzf;
    private final zzeyw<zzcon> zzg;

    zzbkb(zzbko serviceComponent, Context context, zzalk config, zzbjd unusedModule) {
        this.zza = serviceComponent;
        this.zzb = context;
        this.zzc = config;
        // Order matters here: zzf reads zze and zzg reads zzd and zzf, so a provider read before
        // its assignment would still be null.
        this.zzd = zzeym.zza(this);
        this.zze = zzeym.zza(config);
        this.zzf = new zzcom(this.zze);
        this.zzg = zzeyk.zza(new zzcoo(this.zzd, this.zzf));
    }

    @Override
    public final zzcon zza() {
        return this.zzg.zzb();
    }

    @Override
    public final zzcoh zzb() {
        return new zzbjz(this, null);
    }

    static zzcol access$2400(zzbkb component) {
        return zzcom.zzc(component.zzc);
    }
}
