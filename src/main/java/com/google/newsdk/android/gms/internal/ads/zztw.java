/*
 * Future for a zzue result whose cancel also tears down its zzuc connection.
 */
package com.google.newsdk.android.gms.internal.ads;

final class zztw extends zzbcb<zzue> {
    final zzuc zza;

    zztw(zzuc connector) {
        this.zza = connector;
    }

    @Override // com.google.newsdk.android.gms.internal.ads.zzbcb, java.util.concurrent.Future
    public final boolean cancel(boolean z) {
        // Disconnects the connector's client before cancelling, so a cancelled request releases
        // the connection.
        zzuc.access$2300(this.zza);
        return super.cancel(z);
    }
}
