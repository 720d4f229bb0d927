/*
 * Builder for zzus messages. Before each change it calls zzae and clears zzb if zzb is set, then
 * writes through zzus's access$2300 or access$2400.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzur extends zzetd<zzus, zzur> implements zzeup {
    private zzur() {
        super(zzus.zzp);
    }

    public final zzur zza(zzuq value) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzus.access$2300((zzus) this.zza, value);
        return this;
    }

    public final zzur zzb(zzvl builder) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        // Builds the zzvl builder's message and stores that result.
        zzus.access$2400((zzus) this.zza, (zzvm) builder.zzah());
        return this;
    }

    zzur(zzun unusedVar) {
        super(zzus.zzp);
    }
}
