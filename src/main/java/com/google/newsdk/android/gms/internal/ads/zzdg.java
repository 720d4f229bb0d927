/*
 * Holds four zzesf fields and uses bits in zzb to show which were set, with a shared default
 * instance zzi that the static block registers with zzeth. zzf parses one from bytes, zzg starts a
 * zzdf builder from zzi, and zzb answers zzeth's requests by method code.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzdg extends zzeth<zzdg, zzdf> implements zzeup {
   static final zzdg zzi;
   int zzb;
   zzesf zze;
   zzesf zzf;
   zzesf zzg;
   zzesf zzh;

   private zzdg() {
      // All four fields start as the same zzesf.zzb value.
      zzesf empty = zzesf.zzb;
      this.zze = empty;
      this.zzf = empty;
      this.zzg = empty;
      this.zzh = empty;
   }

   public static zzdg zzf(byte[] bytes, zzest registry) throws zzett {
      return zzeth.zzaK(zzi, bytes, registry);
   }

   public static zzdf zzg() {
      return (zzdf)zzi.zzas();
   }

   @Override
   protected final Object zzb(int method, Object arg, Object extra) {
      // Codes are shifted down by one, so code 4 yields a new empty zzdg, 5 a new zzdf builder, 6
      // the shared zzi, and unlisted codes return null.
      switch(method - 1) {
      case 0:
         return (byte)1;
      case 2:
         Object[] fields = new Object[]{"", "", "", "", ""};
         return zzaz(zzi, "", fields);
      case 3:
         return new zzdg();
      case 4:
         return new zzdf((zzcm)null);
      case 5:
         return zzi;
      default:
         return null;
      }
   }

   public final zzesf zza() {
      return this.zze;
   }

   public final zzesf zzc() {
      return this.zzf;
   }

   public final zzesf zzd() {
      return this.zzg;
   }

   public final zzesf zze() {
      return this.zzh;
   }

   static {
      zzdg instance = new zzdg();
      zzi = instance;
      zzeth.zzay(zzdg.class, instance);
   }
}
