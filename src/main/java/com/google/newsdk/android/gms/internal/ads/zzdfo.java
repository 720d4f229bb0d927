/*
 * Reads the battery state away from the caller. zza hands a task to the zzefx executor, and the
 * task turns the last battery broadcast into a zzdfp holding a charge fraction and a charging
 * flag.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public final class zzdfo implements zzdiz<zzdfp> {
   private final zzefx zza;
   private final Context zzb;

   @Override
   public final zzefw<zzdfp> zza() {
      return this.zza.zzb(() -> {
         IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
         // A null receiver registers nothing and only returns the sticky battery broadcast, or
         // null if there is none.
         Intent batteryIntent = this.zzb.registerReceiver(null, filter);
         boolean charging = false;
         double level;
         if (batteryIntent != null) {
            int status = batteryIntent.getIntExtra("status", -1);
            level = (double)batteryIntent.getIntExtra("level", -1);
            double scale = (double)batteryIntent.getIntExtra("scale", -1);
            Double.isNaN(level);
            Double.isNaN(scale);
            // Level over scale gives a fraction: level 45 with scale 100 gives 0.45.
            level /= scale;
            // 2 = charging, 5 = full
            if (status != 2) {
               if (status == 5) {
                  charging = true;
               }
            } else {
               charging = true;
            }
         } else {
            // With no broadcast, -1.0 marks the level as unknown and charging stays false.
            level = -1.0D;
         }

         return new zzdfp(level, charging);
      });
   }

   public zzdfo(zzefx executor, Context context) {
      this.zza = executor;
      this.zzb = context;
   }
}
