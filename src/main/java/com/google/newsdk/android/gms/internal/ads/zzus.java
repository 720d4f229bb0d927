package com.google.newsdk.android.gms.internal.ads;

/**
 * Message type whose presence bits live in zzb. access$2300 stores an enum value's number in zze
 * and sets bit 1, and access$2400 stores a non-null zzvm and sets bit 8. zzb(int, ...) answers the
 * base class's requests for schema, instances and builders.
 */
public final class zzus extends zzeth<zzus, zzur> implements zzeup {
    int zzb;
    int zze;
    private zzvk zzg;
    zzvm zzh;
    private zzvo zzj;
    private zzxa zzk;
    private zzwq zzl;
    private zzwe zzm;
    private zzwg zzn;
    /**
     * Starts at 1000 rather than 0.
     */
    private int zzf = 1000;
    private zzetq<zzvi> zzi = zzaE();
    private zzetq<zzxm> zzo = zzaE();
    static final zzus zzp = new zzus();

    private zzus() {
    }

    static void access$2300(zzus message, zzuq value) {
        message.zze = value.zza();
        message.zzb |= 1;
    }

    static void access$2400(zzus message, zzvm value) {
        if (value == null) {
            throw new NullPointerException();
        }
        message.zzh = value;
        message.zzb |= 8;
    }

    public final zzvm zza() {
        // Returns zzvm's default instance rather than null when zzh was never set.
        return this.zzh == null ? zzvm.zza() : this.zzh;
    }

    static {
        // Registers the shared default instance zzp for this class.
        zzeth.zzay(zzus.class, zzp);
    }

    @Override // com.google.newsdk.android.gms.internal.ads.zzeth
    protected final Object zzb(int i, Object obj, Object obj2) {
        // Dispatch on i - 1: 0 gives byte 1, 2 gives the field-layout descriptor, 3 a new empty
        // message, 4 a new builder, 5 the default instance; any other value gives null.
        int step = i - 1;
        if (step == 0) {
            return (byte) 1;
        }
        if (step == 2) {
            Object[] objArr = {"", "", zzuq.zzc(), "", zzvy.zzc(), "", "", "", zzvi.class, "", "", "", "", "", "", zzxm.class};
            return zzeth.zzaz(zzp, "", objArr);
        } else if (step == 3) {
            return new zzus();
        } else {
            if (step == 4) {
                return new zzur(null);
            }
            if (step != 5) {
                return null;
            }
            return zzp;
        }
    }

    public static zzus zzc() {
        return zzp;
    }
}
