/*
 * Collects telephony and connectivity details on the zzefx executor and packs them into a zzdji:
 * network operator, active network type, mobile network type, phone type, whether the active
 * network is metered, and the ordinal of its detailed state. Connectivity data is read only when
 * the app holds the network state permission; otherwise fixed fallback values are returned.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.google.newsdk.android.gms.common.util.PlatformVersion;

public final class zzdjk implements zzdiz<zzdji> {
   private final zzefx zza;
   private final Context zzb;

   @Override
   public final zzefw<zzdji> zza() {
      return this.zza.zzb(() -> {
         TelephonyManager telephonyManager = (TelephonyManager)this.zzb.getSystemService("phone");
         String networkOperator = telephonyManager.getNetworkOperator();
         int detailedState;
         int networkType;
         // On Android R and above, the zzfD flag, when true, skips getNetworkType and reports 0;
         // on older versions the type is always read.
         if (PlatformVersion.isAtLeastR()) {
            zzaei<Boolean> skipNetworkType = zzaeq.zzfD;
            if (zzaaa.zzc().zzb(skipNetworkType).booleanValue()) {
               networkType = 0;
            } else {
               networkType = telephonyManager.getNetworkType();
            }
         } else {
            networkType = telephonyManager.getNetworkType();
         }

         int phoneType = telephonyManager.getPhoneType();
         com.google.newsdk.android.gms.ads.internal.zzs.zzc();
         int activeType;
         boolean metered;
         if (com.google.newsdk.android.gms.ads.internal.util.zzr.zzD(this.zzb, "android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager connectivityManager = (ConnectivityManager)this.zzb.getSystemService("connectivity");
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // -1 stays as the detailed state whenever there is no active network.
            detailedState = -1;
            if (activeNetwork != null) {
               activeType = activeNetwork.getType();
               detailedState = activeNetwork.getDetailedState().ordinal();
            } else {
               // -1 here means the permission is held but no network is active, unlike -2 below.
               activeType = -1;
            }

            // Metered status is queried even when no network is active.
            metered = connectivityManager.isActiveNetworkMetered();
         } else {
            // -2 marks a missing network state permission
            detailedState = -1;
            activeType = -2;
            metered = false;
         }

         return new zzdji(networkOperator, activeType, networkType, phoneType, metered, detailedState);
      });
   }

   public zzdjk(zzefx executor, Context context) {
      this.zza = executor;
      this.zzb = context;
   }
}
