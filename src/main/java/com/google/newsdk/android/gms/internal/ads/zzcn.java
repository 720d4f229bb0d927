/*
 * Builds up a zzdc by writing one value at a time into the instance held in the inherited field
 * zza. Every setter follows one sequence: if the inherited flag zzb is set, it calls zzae() and
 * clears the flag, then passes zza (cast to zzdc) and the argument, if any, to one static access$
 * method on zzdc, and returns this so calls can be chained. The flag is the only state the setters
 * read; once it is cleared, later setters skip zzae() until other code sets it again. Most setters
 * take a long; others take a String, zzdm, zzcz, zzdb, zzct or boolean, and zzN takes nothing.
 */
package com.google.newsdk.android.gms.internal.ads;

public final class zzcn extends zzetd<zzdc, zzcn> implements zzeup {
    /**
     * Private, so outside code reaches this builder through the package-private constructor at the
     * end; zzdc.zzaH is handed unchanged to the zzetd constructor.
     */
    private zzcn() {
        super(zzdc.zzaH);
    }

    public final zzcn zzA(long longVal) {
        // Example: with zzb true, zzA(5) then zzB(7) runs zzae() once, before the first write. The
        // second call sees false and writes straight away, and both values land on the same zza.
        if (zzb) { zzae(); zzb = false; }
        // The cast relies on zza holding a zzdc, as the zzetd type parameters declare; the long
        // goes to the accessor with no range check here.
        zzdc.access$5100((zzdc) zza, longVal);
        // Returning this lets calls chain on one builder, such as zzA(1).zzB(2).
        return this;
    }

    public final zzcn zzB(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5200((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzC(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5300((zzdc) zza, longVal);
        return this;
    }

    /**
     * The String reaches zzdc's accessor as given; this method makes no null or empty check.
     */
    public final zzcn zzD(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2600((zzdc) zza, val);
        return this;
    }

    public final zzcn zzE(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2700((zzdc) zza, val);
        return this;
    }

    /**
     * Takes a zzdm rather than a long, but the flag step and the write follow the same order as in
     * the long setters.
     */
    public final zzcn zzF(zzdm val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2800((zzdc) zza, val);
        return this;
    }

    public final zzcn zzG(zzdm val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2900((zzdc) zza, val);
        return this;
    }

    public final zzcn zzH(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5400((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzI(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5500((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzJ(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5600((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzK(zzdm val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3000((zzdc) zza, val);
        return this;
    }

    /**
     * Takes a zzcz message object and hands the reference on to zzdc's accessor as is.
     */
    public final zzcn zzL(zzcz msg) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3100((zzdc) zza, msg);
        return this;
    }

    public final zzcn zzM(zzcz msg) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3200((zzdc) zza, msg);
        return this;
    }

    /**
     * Takes no argument: after the flag step it calls a one-argument accessor with only zza, so
     * the change depends on zzdc alone.
     */
    public final zzcn zzN() {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3300((zzdc) zza);
        return this;
    }

    public final zzcn zzO(zzdb val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3400((zzdc) zza, val);
        return this;
    }

    public final zzcn zzP(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5700((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzQ(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5800((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzR(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5900((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzS(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6000((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzT(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6100((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzU(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3500((zzdc) zza, val);
        return this;
    }

    public final zzcn zzV(zzdm val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3600((zzdc) zza, val);
        return this;
    }

    public final zzcn zzW(zzdm val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3700((zzdc) zza, val);
        return this;
    }

    public final zzcn zzX(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3800((zzdc) zza, val);
        return this;
    }

    public final zzcn zzY(zzct val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$3900((zzdc) zza, val);
        return this;
    }

    /**
     * The only setter that takes a boolean; the value is passed through as is.
     */
    public final zzcn zzZ(boolean val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6200((zzdc) zza, val);
        return this;
    }

    /**
     * This method shares its name with the inherited field zza; Java keeps methods and fields
     * apart, so zza in the body is the field.
     */
    public final zzcn zza(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4000((zzdc) zza, val);
        return this;
    }

    /**
     * zzaa follows zzZ but writes through access$6300; accessor numbers do not follow method
     * names, so check which accessor a method calls before editing it.
     */
    public final zzcn zzaa(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6300((zzdc) zza, longVal);
        return this;
    }

    /**
     * Likewise, the zzb method does not clash with the zzb flag field read on the next line.
     */
    public final zzcn zzb(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4100((zzdc) zza, val);
        return this;
    }

    public final zzcn zzc(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6500((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzd(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6600((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zze(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6700((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzf(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6800((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzg(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$6900((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzh(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7000((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzi(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7100((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzj(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7200((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzk(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7300((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzl(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7400((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzm(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7500((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzn(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$7600((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzo(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2300((zzdc) zza, val);
        return this;
    }

    public final zzcn zzp(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2400((zzdc) zza, val);
        return this;
    }

    public final zzcn zzq(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4200((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzr(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4300((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzs(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4400((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzt(String val) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$2500((zzdc) zza, val);
        return this;
    }

    public final zzcn zzu(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4500((zzdc) zza, longVal);
        return this;
    }

    /**
     * The annotation only makes the compiler warn at call sites; the method still writes through
     * access$4600 like the others.
     */
    @Deprecated
    public final zzcn zzv(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4600((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzw(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4700((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzx(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4800((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzy(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$4900((zzdc) zza, longVal);
        return this;
    }

    public final zzcn zzz(long longVal) {
        if (zzb) { zzae(); zzb = false; }
        zzdc.access$5000((zzdc) zza, longVal);
        return this;
    }

    /**
     * The zzcm argument is never read; this constructor only delegates to the private one, giving
     * the package a way to create the builder.
     */
    zzcn(zzcm factory) {
        this();
    }
}
