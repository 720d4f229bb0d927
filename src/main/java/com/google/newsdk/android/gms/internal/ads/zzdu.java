/*
 * Builder for zzdv messages: each setter first calls zzae() and clears zzb if that flag is set,
 * then changes the message held in zza.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzdu extends zzetd<zzdv, zzdu> implements zzeup {
    private zzdu() {
        super(zzdv.zzi);
    }


    public final zzdu zza(zzesf byteString) {
        if (this.zzb) {
            zzae();
            this.zzb = false;
        }
        zzdv message = (zzdv)this.zza;
        // When zze.zza() is false, the list is first replaced with the copy from zzeth.zzaF, then
        // the value is added.
        if (!message.zze.zza()) {
            message.zze = zzeth.zzaF(message.zze);
        }
        message.zze.add(byteString);
        return this;
    }

    public final zzdu zzb(zzesf byteString) {
        if (this.zzb) {
            zzae();
            this.zzb = false;
        }
        zzdv message = (zzdv)this.zza;
        message.zzf = byteString;
        message.zzb |= 1;
        return this;
    }

    public final zzdu zzc(zzdj priority) {
        if (this.zzb) {
            zzae();
            this.zzb = false;
        }
        zzdv message = (zzdv)this.zza;
        // Stores the int from priority.zza() and sets bit 4 in zzb, as zzb(...) sets bit 1.
        message.zzh = priority.zza();
        message.zzb |= 4;
        return this;
    }

    zzdu(zzcm unused) {
        super(zzdv.zzi);
    }
}
