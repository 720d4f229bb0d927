/*
 * Holds a zzcnn, the map its zza() returned at construction, and an executor; each zza() call
 * returns a new zzcnh seeded with a copy of that map.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.util.Map;
import java.util.concurrent.Executor;

@Deprecated
public final class zzcni {
    final zzcnn zza;
    final Map<String, String> zzc;
    final Executor zzb;

    public zzcni(zzcnn source, Executor executor) {
        this.zza = source;
        this.zzc = source.zza();
        this.zzb = executor;
    }

    public final zzcnh zza() {
        zzcnh requestBuilder = new zzcnh(this);
        requestBuilder.zzb.putAll(requestBuilder.zza.zzc);
        return requestBuilder;
    }
}
