/*
 * Builder for zzcb messages: each setter writes one field through a static zzcb accessor and
 * returns itself so calls can be chained.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzbv extends zzetd<zzcb, zzbv> implements zzeup {
  private zzbv() {
    super(zzcb.zzr);
  }

  public final zzbv zza(String value) {
    // When the inherited zzb flag is set, zzae() runs and the flag is cleared, so later setters go
    // straight to the write until the flag is set again.
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2300((zzcb) zza, value);
    return this;
  }

  public final zzbv zzb(long value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2800((zzcb) zza, value);
    return this;
  }

  public final zzbv zzc(String value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2400((zzcb) zza, value);
    return this;
  }

  public final zzbv zzd(String value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2500((zzcb) zza, value);
    return this;
  }

  public final zzbv zze(String value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2900((zzcb) zza, value);
    return this;
  }

  public final zzbv zzf(String value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$3000((zzcb) zza, value);
    return this;
  }

  public final zzbv zzg(zzca value) {
    if (zzb) {
      zzae();
      zzb = false;
    }
    zzcb.access$2600((zzcb) zza, value);
    return this;
  }

  /**
   * zzcb.zzb with variant 4 calls this with null; the token is not used.
   */
  zzbv(zzbu token) {
    super(zzcb.zzr);
  }
}
