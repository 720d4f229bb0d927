package com.google.newsdk.android.gms.internal.ads;

/**
 * Message type with presence bitmask zzb. zze holds an enum value's number (bit 1), zzf a zzva
 * (bit 2) and zzg a zzvc (bit 4). Builders from zza() are seeded from the default instance zzh.
 */
public final class zzuu extends zzeth<zzuu, zzut> implements zzeup {
    int zzb;
    zzva zzf;
    zzvc zzg;
    int zze;
    static final zzuu zzh = new zzuu();

    private zzuu() {
    }

    public static zzut zza() {
        // Asks the default instance for a builder through zzas.
        return (zzut) zzh.zzas();
    }

    static void access$2300(zzuu message, zzuy value) {
        message.zze = value.zza();
        message.zzb |= 1;
    }

    static void access$2400(zzuu message, zzva value) {
        // Message fields cannot be null, so a null value throws before any state changes.
        if (value == null) {
            throw new NullPointerException();
        }
        message.zzf = value;
        message.zzb |= 2;
    }

    static void access$2500(zzuu message, zzvc value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.zzg = value;
        message.zzb |= 4;
    }

    static {
        zzeth.zzay(zzuu.class, zzh);
    }

    @Override // com.google.newsdk.android.gms.internal.ads.zzeth
    protected final Object zzb(int i, Object obj, Object obj2) {
        // Dispatch on i - 1: 0 gives byte 1, 2 gives the field-layout descriptor, 3 a new message,
        // 4 a new builder, 5 the default instance zzh; other values give null.
        int step = i - 1;
        if (step == 0) {
            return (byte) 1;
        }
        if (step == 2) {
            Object[] objArr = {"", "", zzuy.zzc(), "", ""};
            return zzeth.zzaz(zzh, "", objArr);
        } else if (step == 3) {
            return new zzuu();
        } else {
            if (step == 4) {
                return new zzut(null);
            }
            if (step != 5) {
                return null;
            }
            return zzh;
        }
    }
}
