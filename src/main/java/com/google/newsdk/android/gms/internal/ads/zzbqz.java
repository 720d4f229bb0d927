/*
 * Hands results from a list of futures to a loader in order, awaiting each with a configured
 * millisecond timeout on the scheduler, and keeps a flag that starts true until a task on
 * zzbbw.zze clears it.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class zzbqz {
  /**
   * Volatile because a task on zzbbw.zze clears it while zzb() may read it on another thread.
   */
  private volatile boolean zzd = true;
  final Executor zza;
  private final ScheduledExecutorService zzb;
  private final zzefw<zzbqs> zzc;

  // Awaits the futures one after another; each non-null result is handed to the
  // callback before the next future is awaited with a timeout.
  static void access$2300(zzbqz instance, List list, zzefk loader) {
    if (list != null && !list.isEmpty()) {
      zzefw chain = zzefo.zza(null);
      for (zzefw step : (List<zzefw>) list) {
        chain = zzefo.zzh(zzefo.zzf(chain, Throwable.class, new zzbqu(loader), instance.zza),
            response -> instance.lambda$made$0(loader, step, (zzbql) response), instance.zza);
      }
      zzefo.zzo(chain, new zzbqy(instance, loader), instance.zza);
      return;
    }
    // Null or empty list: no chain is built and zzbqt runs directly on the executor.
    instance.zza.execute(new zzbqt(loader));
  }

  static void access$2400(zzbqz instance) {
    zzbbw.zze.execute(() -> instance.lambda$made$1());
  }

  public final void zza(zzefk<zzbql> loader) {
    zzefo.zzo(zzc, new zzbqx(this, loader), zza);
  }

  final zzefw lambda$made$0(zzefk loader, zzefw base, zzbql response) throws Exception {
    if (response != null) {
      loader.zzb(response);
    }
    // Each list entry gets its own timeout, read from zzagn.zzb.zze() in milliseconds and
    // scheduled on zzb, rather than one limit for the whole chain.
    return zzefo.zzg(base, zzagn.zzb.zze().longValue(), TimeUnit.MILLISECONDS, zzb);
  }

  public zzbqz(Executor executor, ScheduledExecutorService scheduler,
      zzefw<zzbqs> configFuture) {
    this.zza = executor;
    this.zzb = scheduler;
    this.zzc = configFuture;
  }

  public final boolean zzb() {
    return zzd;
  }

  final void lambda$made$1() {
    zzd = false;
  }
}
