/*
 * Message type with string, long and enum fields whose presence is tracked in the bitmask zzb;
 * zzbv edits it through the static accessors, and zzb(int, ...) dispatches the generic operations
 * such as new instances, builders and the default instance.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzcb extends zzeth<zzcb, zzbv> implements zzeup {
  static final zzcb zzr = new zzcb();
  /**
   * Presence bits: 1 zze, 2 zzf, 4 zzg, 8 zzh, 0x10 zzi, 0x400 zzo, 0x800 zzq.
   */
  int zzb;
  long zzf;
  private long zzj;
  private long zzk;
  private long zzm;
  int zzq;
  String zze = "";
  String zzg = "";
  String zzh = "";
  String zzi = "";
  private String zzl = "";
  private String zzn = "";
  String zzo = "";
  private zzetq<zzbx> zzp = zzaE();

  static {
    zzeth.zzay(zzcb.class, zzr);
  }

  private zzcb() {}

  public static zzbv zza() {
    return (zzbv) zzr.zzas();
  }

  static void access$2300(zzcb message, String value) {
    // A null value throws here, before the bit or the field is changed.
    value.getClass();
    message.zzb |= 1;
    message.zze = value;
  }

  static void access$2400(zzcb message, String value) {
    value.getClass();
    message.zzb |= 4;
    message.zzg = value;
  }

  static void access$2500(zzcb message, String value) {
    value.getClass();
    message.zzb |= 8;
    message.zzh = value;
  }

  static void access$2600(zzcb message, zzca value) {
    // Stores the enum's number from zza(), not the enum itself.
    message.zzq = value.zza();
    message.zzb |= 0x800;
  }

  @Override
  protected final Object zzb(int variant, Object iop0, Object iop1) {
    // Variant 1 returns byte 1, 3 the table built by zzaz, 4 a new message, 5 a new builder, 6 the
    // default instance; anything else returns null.
    switch (variant - 1) {
      case 0:
        return (byte) 1;
      case 2: {
        Object[] objects = {"", "", "", "", "", "", "", "", "", "", "", "",
            "", zzbx.class, "", zzca.zzc()};
        return zzaz(zzr,
            "",
            objects);
      }
      case 3:
        return new zzcb();
      case 4:
        return new zzbv(null);
      case 5:
        return zzr;
      default:
        return null;
    }
  }

  static void access$2800(zzcb message, long value) {
    message.zzb |= 2;
    message.zzf = value;
  }

  static void access$2900(zzcb message, String value) {
    message.zzb |= 0x10;
    message.zzi = value;
  }

  static void access$3000(zzcb message, String value) {
    message.zzb |= 0x400;
    message.zzo = value;
  }
}
