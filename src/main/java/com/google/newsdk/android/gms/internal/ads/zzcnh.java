/*
 * Collects string parameters in a concurrent map seeded by zzcni. zzd sends them to the config's
 * zzcnn on the config's executor, and zze returns the String that zzcnn's zzc gives for them.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class zzcnh {
    final zzcni zza;
    final Map<String, String> zzb;

    zzcnh(zzcni config) {
        this.zza = config;
        // ConcurrentHashMap rejects null keys and values, so a null gqi, aai, key or value throws.
        this.zzb = new ConcurrentHashMap<>();
    }

    public final zzcnh zza(zzdqr gqiSource) {
        zzb.put("gqi", gqiSource.zzb);
        return this;
    }

    public final zzcnh zzb(zzdqo aaiSource) {
        zzb.put("aai", aaiSource.zzv);
        return this;
    }

    public final zzcnh zzc(String key, String value) {
        zzb.put(key, value);
        return this;
    }

    public final void zzd() {
        // Hands the collected parameters to the source on the config's executor
        zza.zzb.execute(() -> zza.zza.zzb(zzb));
    }

    public final String zze() {
        return zza.zza.zzc(zzb);
    }
}
