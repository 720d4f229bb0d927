/*
 * Builder for zzvd whose single setter builds the given zzut and stores the resulting zzuu through
 * zzvd.access$2300.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzuv extends zzetd<zzvd, zzuv> implements zzeup {
    private zzuv() {
        super(zzvd.zze);
    }

    public final zzuv zza(zzut builder) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzvd.access$2300((zzvd) this.zza, (zzuu) builder.zzah());
        return this;
    }

    zzuv(zzun unusedVar) {
        super(zzvd.zze);
    }
}
