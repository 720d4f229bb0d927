/*
 * Handles the outcome of a zzdlz load and forwards it to the zzddp callback. On both paths,
 * access$2400 clears the owner's in-flight state while the owner's lock is held, before the
 * callback runs.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zzdlx implements zzefk {
   final zzdlz zzc;
   final zzddp zza;
   final zzdly zzb;

   @Override
   public final void zza(Throwable error) {
      zzbnu pending = (zzbnu)this.zzc.zze_2.zzc();
      zzym adError;
      // The error becomes a zzym through the pending zzbnu if one exists, or through zzdsb
      // otherwise.
      if (pending == null) {
         adError = zzdsb.zzb(error, null);
      } else {
         adError = pending.zzc().zzg(error);
      }

      synchronized(this.zzc) {
         zzdlz.access$2400(this.zzc, null);
         if (pending != null) {
            pending.zzb().zzbC(adError);
            // When the zzfp flag is on, a zzdlw carrying the error also runs on the owner's zzc
            // executor.
            if (zzaaa.zzc().zzb(zzaeq.zzfp).booleanValue()) {
               this.zzc.zzc.execute(new zzdlw(this, adError));
            }
         } else {
            this.zzc.zzd.zzbC(adError);
            ((zzbnu)this.zzc.zzl(this.zzb).zzf()).zzc().zzd().zzp();
         }

         zzdrw.zza(adError.zza, error, "AppOpenAdLoader.onFailure");
         this.zza.zza();
      }
   }

   @Override
   public final void zzb(Object result) {
      zzbql ad = (zzbql)result;
      synchronized(this.zzc) {
         zzdlz.access$2400(this.zzc, null);
         // Under the same zzfp flag, the owner's zzd listener is attached to the ad before the
         // callback receives it.
         if (zzaaa.zzc().zzb(zzaeq.zzfp).booleanValue()) {
            ad.zzo().zzc(this.zzc.zzd);
         }

         this.zza.zzb(ad);
      }
   }

   zzdlx(zzdlz owner, zzddp callback, zzdly request) {
      this.zzc = owner;
      this.zza = callback;
      this.zzb = request;
   }
}
