/*
 * Message type with a repeated zzesf field, a single zzesf field and two int fields that start at
 * 1. Its shared default instance zzi is built and registered with zzeth when the class loads, and
 * zza() gets a builder from it.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzdv extends zzeth<zzdv, zzdu> implements zzeup {
    static final zzdv zzi;
    int zzb;
    zzetq<zzesf> zze = zzaE();
    zzesf zzf = zzesf.zzb;
    private int zzg = 1;
    int zzh = 1;

    private zzdv() {
    }

    @Override
    protected final Object zzb(int args, Object object, Object object2) {
        // Dispatch on args minus one: 0 gives byte 1, 2 builds info through zzaz, 3 a new message,
        // 4 a new builder, 5 the default instance; any other value gives null.
        switch (args - 1) {
            case 0: {
                return (byte)1;
            }
            case 3: {
                return new zzdv();
            }
            case 4: {
                return new zzdu(null);
            }
            case 5: {
                return zzi;
            }
            case 2: {
                Object[] objectArray = new Object[]{"", "", "", "", zzdp.zzb(), "", zzdj.zzc()};
                return zzaz(zzi, "", objectArray);
            }
        }
        return null;
    }

    public static zzdu zza() {
        return (zzdu)zzdv.zzi.zzas();
    }

    static {
        zzdv defaultInstance;
        zzi = defaultInstance = new zzdv();
        zzeth.zzay(zzdv.class, defaultInstance);
    }
}
