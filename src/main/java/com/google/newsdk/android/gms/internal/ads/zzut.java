package com.google.newsdk.android.gms.internal.ads;

/**
 * Builder for zzuu messages with three setters. Each calls zzae and clears zzb first when zzb is
 * set, then writes through zzuu's matching access method.
 */
public final class zzut extends zzetd<zzuu, zzut> implements zzeup {
    private zzut() {
        super(zzuu.zzh);
    }

    public final zzut zza(zzuy value) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzuu.access$2300((zzuu) this.zza, value);
        return this;
    }

    public final zzut zzb(zzuz builder) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        // zzb and zzc store the built message of the given builder, not the builder itself.
        zzuu.access$2400((zzuu) this.zza, (zzva) builder.zzah());
        return this;
    }

    public final zzut zzc(zzvb builder) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzuu.access$2500((zzuu) this.zza, (zzvc) builder.zzah());
        return this;
    }

    zzut(zzun unusedVar) {
        super(zzuu.zzh);
    }
}
