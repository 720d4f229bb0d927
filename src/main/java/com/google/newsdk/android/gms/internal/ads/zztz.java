/*
 * Pushback stream that also disconnects the zzuc connection owned by its zzua when the stream is
 * closed.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

final class zztz extends PushbackInputStream {
    final zzua zza;

    @Override // java.io.PushbackInputStream, java.io.FilterInputStream, java.io.InputStream
    public final synchronized void close() throws IOException {
        // Drops the connection first, then closes the wrapped stream.
        zzuc.access$2300(this.zza.zzc);
        super.close();
    }

    zztz(zzua callbacks, InputStream inputStream, int i) {
        // The pushback buffer is always one byte; the constructor's int argument is not used.
        super(inputStream, 1);
        this.zza = callbacks;
    }
}
