/*
 * Builds zzdg values. Each of the four setters writes one zzesf field of the zzdg held in the
 * inherited zza and returns this, so calls can be chained.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzdf extends zzetd<zzdg, zzdf> implements zzeup {
   private zzdf() {
      super(zzdg.zzi);
   }

   public final zzdf zza(zzesf value) {
      // When the inherited zzb flag is set, zzae runs before the write and the flag is cleared, so
      // later setters skip that call until the flag is set again.
      if (super.zzb) {
         super.zzae();
         super.zzb = false;
      }

      ((zzdg)super.zza).zzb |= 1;
      ((zzdg)super.zza).zze = value;
      return this;
   }

   /**
    * Same steps as zza, but this marks bit 2 and sets zzf; zzc and zzd use bits 4 and 8, so the
    * bits in zzdg.zzb record which fields were set.
    */
   public final zzdf zzb(zzesf value) {
      if (super.zzb) {
         super.zzae();
         super.zzb = false;
      }

      ((zzdg)super.zza).zzb |= 2;
      ((zzdg)super.zza).zzf = value;
      return this;
   }

   public final zzdf zzc(zzesf value) {
      if (super.zzb) {
         super.zzae();
         super.zzb = false;
      }

      ((zzdg)super.zza).zzb |= 4;
      ((zzdg)super.zza).zzg = value;
      return this;
   }

   public final zzdf zzd(zzesf value) {
      if (super.zzb) {
         super.zzae();
         super.zzb = false;
      }

      ((zzdg)super.zza).zzb |= 8;
      ((zzdg)super.zza).zzh = value;
      return this;
   }

   // Lets zzdg create builders; the argument is unused.
   zzdf(zzcm marker) {
      super(zzdg.zzi);
   }
}
