package com.google.newsdk.android.gms.internal.ads;

/**
 * Builder for zzva with a boolean setter and an int setter. Each first calls zzae and clears zzb
 * when zzb is set, then writes through zzva's access$2400 or access$2500.
 */
public final class zzuz extends zzetd<zzva, zzuz> implements zzeup {
    private zzuz() {
        super(zzva.zzg);
    }

    public final zzuz zza(boolean z) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzva.access$2400((zzva) this.zza, z);
        return this;
    }

    public final zzuz zzb(int i) {
        if (this.zzb) {
            this.zzae();
            this.zzb = false;
        }
        zzva.access$2500((zzva) this.zza, i);
        return this;
    }

    zzuz(zzun unusedVar) {
        super(zzva.zzg);
    }
}
