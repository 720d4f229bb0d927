/*
 * Receives the outcome of a load for its zzdlq owner and puts a newly loaded zzbnv into the
 * owner's zzd container, replacing any earlier ad.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.widget.RelativeLayout;

final class zzdlp implements zzddp {
   final zzdlq zza;

   @Override
   public final void zzb(Object result) {
      zzbnv ad = (zzbnv)result;
      zzbql previous = this.zza.zza;
      // The previous ad receives zzR before the field is overwritten, since after that it can no
      // longer be reached from here.
      if (previous != null) {
         previous.zzR();
      }

      this.zza.zza = ad;
      this.zza.zzd.removeAllViews();
      this.zza.zzd.addView(ad.zzb(), com.google.newsdk.android.gms.ads.internal.zzs.zze().zzj());
      // The overlay is added when the ad asks for it through zzd, or when zzi.zzc is below the
      // zzdt flag value, for example 1 against a threshold of 2.
      if (ad.zzd() || this.zza.zzi.zzc < zzaaa.zzc().zzb(zzaeq.zzdt).intValue()) {
         com.google.newsdk.android.gms.ads.internal.overlay.zzr overlay = zzdlq.access$2300(this.zza, ad);
         // The overlay is sized to wrap its content and pinned to the parent's top, and to its
         // right edge when zzf is true, else its left edge.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
         params.addRule(10);
         byte alignRule;
         if (!ad.zzf()) {
            alignRule = 9;
         } else {
            alignRule = 11;
         }

         params.addRule(alignRule);
         overlay.zza(ad.zzg() && !ad.zze());
         this.zza.zzd.addView(overlay, params);
      }

      ad.zzh(this.zza);
      this.zza.zzd.setMinimumHeight(zzdlq.access$2400(this.zza).zzc);
      this.zza.zzd.setMinimumWidth(zzdlq.access$2400(this.zza).zzf);
      this.zza.zzh.zzm(new zzboi(ad, this.zza));
      ad.zzQ();
   }

   @Override
   public final void zza() {
      // On failure only the stored ad reference is cleared; the container keeps its views.
      this.zza.zza = null;
   }

   zzdlp(zzdlq owner) {
      this.zza = owner;
   }
}
