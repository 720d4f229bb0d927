/*
 * Wires a graph of zzeyw providers in its constructor from the task runner, ad service, dynamic
 * providers, request checker and clock, then serves values from that graph. Ten overrides return
 * the current value of a stored provider via zzb. The rest build a new object on each call, and
 * all but zzh bind it to this instance. Two static access methods build values outside the stored
 * graph: a zzayw from the runner's Context and a zzcav pairing the zzF value with a static
 * executor. Many providers are shared; for example, zzf feeds zzh, zzF, zzK, zzR and zzU.
 */
package com.google.newsdk.android.gms.internal.ads;

import android.content.Context;

import com.google.newsdk.android.gms.common.util.Clock;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public final class zzbko extends zzbid {
    final zzbig zza;
    private final zzeyw<String> zzb;
    private final zzeyw<zzbbp> zzc;
    private final zzeyw<zzdvl> zzd;
    private final zzeyw<zzdvl> zze;
    final zzeyw<Context> zzf;
    final zzeyw<zzbbq> zzg;
    private final zzeyw<zzdvw> zzh;
    private final zzeyw<zzdvu> zzi;
    private final zzeyw<zzdwb> zzj;
    private final zzeyw<ThreadFactory> zzk;
    final zzeyw<ScheduledExecutorService> zzl;
    final zzeyw<zzdvo> zzm;
    final zzeyw<Executor> zzn;
    final zzeyw<zzefx> zzo;
    final zzeyw<Clock> zzp;
    final zzeyw<zzcld> zzq;
    final zzeyw<zzclg> zzr;
    final zzeyw<zzcvy<zzdrx, zzcxt>> zzs;
    final zzeyw<zzdbz> zzt;
    private final zzeyw<WeakReference<Context>> zzu;
    final zzeyw<String> zzv;
    final zzeyw<zzcnn> zzw;
    private final zzeyw<zzcnr> zzx;
    private final zzeyw<zzctw> zzy;
    private final zzeyw<Set<zzcav<zzcaj>>> zzz;
    private final zzeyw<Set<zzcav<zzcaj>>> zzA;
    private final zzeyw<zzcah> zzB;
    final zzeyw<zzcpj> zzC;
    final zzeyw<zzazt> zzD;
    final zzeyw<zzcll> zzE;
    final zzeyw<zzcqi> zzF;
    private final zzeyw<zzcqk> zzG;
    private final zzeyw<zzcpn> zzH;
    private final zzeyw<zzcpv> zzI;
    final zzeyw<zzcpz> zzJ;
    private final zzeyw<zzbkx> zzK;
    final zzeyw<zzbid> zzL;
    final zzeyw<zzfh> zzM;
    final zzeyw<com.google.newsdk.android.gms.ads.internal.zza> zzN;
    final zzeyw<zzcvk> zzO;
    final zzeyw<zzdwg> zzP;
    final zzeyw<zzcni> zzQ;
    private final zzeyw<zzcjm> zzR;
    final zzeyw<zzdry<zzcjo>> zzS;
    private final zzeyw<com.google.newsdk.android.gms.ads.nonagon.signalgeneration.zzp> zzT;
    private final zzeyw<zzcvs> zzU;
    final zzeyw<zzcav<zzbui>> zzV;
    final zzeyw<zzbav> zzW;
    final zzeyw<zzcnt> zzX;
    final zzeyw<zzefx> zzY;
    private final zzeyw zzZ;
    final zzeyw<zzdfv<zzdje>> zzaa;
    final zzeyw<zzdeu> zzab;
    private final zzeyw<zzdfo> zzac;
    final zzeyw<zzdfv<zzdfp>> zzad;
    final zzeyw<zzdqn> zzae;
    final zzeyw<zzdrt> zzaf;
    final zzeyw<zzafr> zzag;
    final zzeyw<zzcvy<zzdrx, zzcxs>> zzah;
    final zzeyw<zzblo> zzai;
    final zzeyw<zzawn> zzaj;
    final zzeyw<HashMap<String, zzcth>> zzak;
    final zzeyw<zzauo> zzal;
    final zzeyw<zzape> zzam;
    final zzeyw<zzcav<zzbvr>> zzan;
    final zzeyw<zzayn> zzao;
    final zzeyw<zzbwr> zzap;
    final zzeyw<zzdsn> zzaq;
    final zzeyw<zzdtf> zzar;
    final zzeyw<zzdzf> zzas;
    final zzeyw<zzrk> zzat;
    final zzeyw zzau;

    /**
     * Builds each provider in dependency order, because each constructor call takes providers
     * assigned on earlier lines. Moving an assignment below its first use would pass null into the
     * provider that reads it.
     */
    zzbko(zzbig taskRunner, zzbkq adService, zzdvi dynamicProviders, zzbkz requestChecker, zzdsc clock, zzbjd serviceFactory) {
        this.zza = taskRunner;
        // zzb is built from the task runner and feeds zzc, which in turn feeds zzd, and through it
        // zze.
        this.zzb = zzeyk.zza(new zzbiq(taskRunner));
        this.zzc = zzeyv.zza(new zzblc(this.zzb));
        zzdua dynamicHandlerThreadBuilder = zzdua.zza();
        this.zzd = new zzdvm((zzeyw) dynamicHandlerThreadBuilder, this.zzc);
        this.zze = zzeyk.zza(this.zzd);
        this.zzf = new zzbii(taskRunner);
        this.zzg = new zzbir(taskRunner);
        // zzh combines the runner-backed zzf and zzg and is shared by zzi, zzj and zzw.
        this.zzh = new zzdvx(this.zzf, this.zzg);
        this.zzi = zzeyk.zza(new zzdvv(this.zze, zzdwa.zza(), this.zzh));
        this.zzj = new zzdwc(zzdwa.zza(), this.zzh);
        this.zzk = zzeyk.zza(zzduh.zza());
        this.zzl = zzeyk.zza(new zzduf(this.zzk));
        // zzm joins zzi, zzj and the scheduled executor from zzl, which is built over the thread
        // factory zzk; zzm is later read by zzy, zzR and zzU and is returned by zzd().
        this.zzm = zzeyk.zza(new zzdvp(this.zzi, this.zzj, this.zzl));
        this.zzn = zzeyk.zza(zzdtu.zza());
        this.zzo = zzeyk.zza(zzdtw.zza());
        // zzp is built from the clock argument and is read by zzX, zzaa, zzad, zzae, zzap and
        // zzh().
        this.zzp = zzeyk.zza(new zzdsd(clock));
        this.zzq = zzeyk.zza(zzclf.zza());
        this.zzr = zzeyk.zza(new zzclh(this.zzq));
        this.zzs = zzeyk.zza(new zzbin(taskRunner, this.zzr));
        this.zzt = zzeyk.zza(new zzdca((zzeyw) zzdua.zza()));
        this.zzu = new zzbij(taskRunner);
        this.zzv = zzeyk.zza(new zzbip(taskRunner));
        this.zzw = zzeyk.zza(new zzcnq((zzeyw) zzdua.zza(), this.zzc, this.zzh, zzdwa.zza()));
        this.zzx = zzeyk.zza(new zzcns(this.zzv, this.zzw));
        this.zzy = zzeyk.zza(new zzctx(this.zzv, this.zzm));
        this.zzz = zzeyk.zza(new zzbil(this.zzy, (zzeyw) zzdua.zza()));
        // Set provider built from zero individual and one collection contribution
        zzeyt setBuilder = zzeyu.zza(0, 1);
        setBuilder.zzb(this.zzz);
        // zzA is read only by zzB, which is then passed into zzC.
        this.zzA = setBuilder.zzc();
        this.zzB = new zzcai(this.zzA);
        // zzC takes nine providers, including zzB from the set above, and is later read by zzI and
        // zzK.
        this.zzC = zzeyk.zza(new zzcpk(this.zzn, this.zzf, this.zzu, (zzeyw) zzdua.zza(), this.zzr, this.zzl, this.zzx, this.zzg, this.zzB));
        // zzD is the only provider built from the requestChecker argument, and it is passed into
        // zzK.
        this.zzD = zzeyk.zza(new zzbln(requestChecker));
        this.zzE = zzeyk.zza(new zzclm((zzeyw) zzdua.zza()));
        this.zzF = zzeyk.zza(new zzcqf(this.zzf, this.zzg));
        this.zzG = zzeyk.zza(new zzcqg(this.zzf));
        this.zzH = zzeyk.zza(new zzcqc(this.zzf));
        this.zzI = zzeyk.zza(new zzcqd(this.zzC, this.zzq));
        // zzJ combines zzF, zzG and zzH, which are built over zzf, with zzI, which is built over
        // zzC and zzq; it feeds zzK and is returned by zzy().
        this.zzJ = zzeyk.zza(new zzcqe(this.zzF, this.zzG, this.zzH, this.zzf, this.zzg, this.zzI));
        this.zzK = zzeyk.zza(new zzbky(this.zzf, this.zzg, this.zzr, this.zzs, this.zzt, this.zzC, this.zzD, this.zzE, this.zzJ));
        // zzL provides this component itself and must stay above zzT and zzai, which take it.
        this.zzL = zzeym.zza(this);
        this.zzM = zzeyk.zza(new zzbik(taskRunner));
        // zzN, zzag, zzal and zzao are each built directly from the adService argument.
        this.zzN = new zzbkr(adService);
        this.zzO = zzeyk.zza(new zzcvl(this.zzf, zzdua.zza()));
        this.zzP = zzeyk.zza(new zzdwh((zzeyw) zzdua.zza(), this.zzc));
        this.zzQ = zzeyk.zza(new zzcnj(this.zzw, (zzeyw) zzdua.zza()));
        // zzR takes ten inputs, among them zzbld.zza, a static field not built in this
        // constructor. zzS wraps zzR, is returned by zzx() and is passed into zzT.
        this.zzR = zzeyk.zza(new zzcjq(this.zzf, this.zzn, this.zzM, this.zzg, this.zzN, zzbld.zza, this.zzO, this.zzP, this.zzQ, this.zzm));
        this.zzS = zzeyk.zza(new zzbis(this.zzR, zzdua.zza()));
        this.zzT = zzeyk.zza(new com.google.newsdk.android.gms.ads.nonagon.signalgeneration.zzq(this.zzL, this.zzf, this.zzM, this.zzg, this.zzS, zzdua.zza(), this.zzl));
        this.zzU = zzeyk.zza(new zzcvt(this.zzf, this.zzO, this.zzc, this.zzQ, this.zzm));
        // zzV and zzan are both built over zzF and, unlike most providers here, are not wrapped by
        // zzeyk.zza.
        this.zzV = new zzcqa(this.zzF, (zzeyw) zzdua.zza());
        this.zzW = zzeyk.zza(new zzbih(taskRunner));
        this.zzX = zzeyk.zza(new zzcnu(this.zzp));
        this.zzY = zzeyk.zza(zzduc.zza());
        this.zzZ = new zzdjh(zzdua.zza(), this.zzf);
        this.zzaa = zzeyk.zza(new zzdgb(this.zzZ, this.zzp));
        this.zzab = zzeyk.zza(zzdew.zza());
        this.zzac = new zzdfq(zzdua.zza(), this.zzf);
        this.zzad = zzeyk.zza(new zzdga(this.zzac, this.zzp));
        this.zzae = zzeyk.zza(new zzdgc(this.zzp));
        this.zzaf = zzeyk.zza(zzdrv.zza());
        this.zzag = new zzbks(adService);
        this.zzah = zzeyk.zza(new zzbim(taskRunner, this.zzr));
        this.zzai = new zzbio(taskRunner, this.zzL);
        this.zzaj = new zzbiz(this.zzf);
        this.zzak = zzeyk.zza(zzbiv.zza);
        this.zzal = new zzbkt(adService);
        // zzam is the only provider built from the dynamicProviders argument.
        this.zzam = zzeyk.zza(new zzdvj(dynamicProviders, this.zzf, this.zzg));
        this.zzan = new zzcqb(this.zzF, (zzeyw) zzdua.zza());
        this.zzao = new zzbku(adService);
        this.zzap = new zzbol(this.zzl, this.zzp);
        this.zzaq = zzeyk.zza(zzdsp.zza());
        this.zzar = zzeyk.zza(zzdth.zza());
        this.zzas = zzeyk.zza(new zzbla(this.zzf));
        this.zzat = zzeyk.zza(zzrm.zza());
        this.zzau = zzeyk.zza(new zzdkm(this.zzf));
    }

    /**
     * Runs on each call: it takes the Context from the task runner's zza(), calls zzeyr.zzb on it,
     * then returns the zzayw that zzayw.zza builds from that Context.
     */
    static zzayw access$2300(zzbko component) {
        Context context = component.zza.zza();
        zzeyr.zzb(context);
        return zzayw.zza(context);
    }

    /**
     * Builds a new zzcav on every call from the current zzF value and the static executor
     * zzbbw.zza, which goes through zzeyr.zzb first. zzV and zzan build over zzF through provider
     * classes instead.
     */
    static zzcav access$2400(zzbko component) {
        zzcqi listener = component.zzF.zzb();
        zzefx executor = zzbbw.zza;
        zzeyr.zzb(executor);
        return new zzcav<>(listener, executor);
    }

    /**
     * Unlike the no-argument factories, this one also hands the given manager module to the new
     * zzbji.
     */
    @Override
    protected final zzdjr zzA(zzdky managerModule) {
        return new zzbji(this, managerModule, null);
    }

    @Override
    public final zzcop zzB() {
        return new zzbjy(this, null);
    }

    @Override
    public final zzdvo zzd() {
        return this.zzm.zzb();
    }

    @Override
    public final Executor zze() {
        return this.zzn.zzb();
    }

    @Override
    public final ScheduledExecutorService zzf() {
        return this.zzl.zzb();
    }

    @Override
    public final zzefx zzg() {
        return this.zzo.zzb();
    }

    /**
     * Builds a new zzbwr on each call from the current zzl and zzp values, without reading the
     * stored zzap provider that is built over the same two providers.
     */
    @Override
    public final zzbwr zzh() {
        return new zzbwr(this.zzl.zzb(), this.zzp.zzb());
    }

    @Override
    public final zzclg zzi() {
        return this.zzr.zzb();
    }

    @Override
    public final zzbkx zzj() {
        return this.zzK.zzb();
    }

    /**
     * Each factory override from here through zzu returns a new object bound to this component, so
     * two calls give two distinct instances.
     */
    @Override
    public final zzbpi zzk() {
        return new zzbjr(this, null);
    }

    @Override
    public final zzdnc zzl() {
        return new zzbjv(this, null);
    }

    @Override
    public final zzbno zzm() {
        return new zzbjm(this, null);
    }

    @Override
    public final zzbnz zzn() {
        return new zzbjj(this, null);
    }

    @Override
    public final zzdls zzo() {
        return new zzbjp(this, null);
    }

    @Override
    public final zzcco zzp() {
        return new zzbkc(this, null);
    }

    @Override
    public final zzdov zzq() {
        return new zzbkf(this, null);
    }

    @Override
    public final zzcdk zzr() {
        return new zzbje(this, null);
    }

    @Override
    public final zzcka zzs() {
        return new zzbkj(this, null);
    }

    @Override
    public final zzdqh zzt() {
        return new zzbkh(this, null);
    }

    @Override
    public final com.google.newsdk.android.gms.ads.nonagon.signalgeneration.zza zzu() {
        return new zzbkm(this, null);
    }

    /**
     * These getters return whatever zzb() of the stored provider yields, so whether callers share
     * one instance depends on how that provider was wrapped.
     */
    @Override
    public final com.google.newsdk.android.gms.ads.nonagon.signalgeneration.zzp zzv() {
        return this.zzT.zzb();
    }

    @Override
    public final zzcvs zzw() {
        return this.zzU.zzb();
    }

    @Override
    public final zzdry<zzcjo> zzx() {
        return this.zzS.zzb();
    }

    @Override
    public final zzcpz zzy() {
        return this.zzJ.zzb();
    }
}
