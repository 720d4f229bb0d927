/*
 * Hashes a string's UTF-8 bytes with the MessageDigest from zzb() and cuts the result to the bit
 * length given to the constructor. The digest object is stored in the shared field zzb, so it is
 * fetched, reset and used entirely under the lock zza.
 */
package com.google.newsdk.android.gms.internal.ads;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public final class zzss extends zzsj {
  private final int zzc;
  private final int zzd;
  private MessageDigest zzb;

  /**
   * zzc is the byte count rounded up and zzd the exact bit count. For 12 bits, 12 >> 3 is 1 and 12
   * & 7 is 4, so zzc becomes 2.
   */
  public zzss(int bits) {
    int bytes = bits >> 3;
    if ((bits & 7) > 0) {
      this.zzc = bytes + 1;
      this.zzd = bits;
      return;
    }
    this.zzc = bytes;
    this.zzd = bits;
  }

  @Override
  public final byte[] zza(String str) {
    synchronized (zza) {
      this.zzb = zzb();
      MessageDigest messageDigest = this.zzb;
      if (messageDigest == null) {
        // With no digest available, the result is an empty array rather than null.
        return new byte[0];
      }
      messageDigest.reset();
      this.zzb.update(str.getBytes(Charset.forName("UTF-8")));
      byte[] full = this.zzb.digest();
      // Keeps at most zzc leading bytes.
      byte[] truncated = Arrays.copyOf(full, full.length > this.zzc ? this.zzc : full.length);
      // Keep only the leading zzd bits, moved to the right end of the output bytes.
      if ((this.zzd & 7) > 0) {
        // Packs the kept bytes big-endian into one long, so bytes 0xAB, 0xCD give 0xABCD.
        long value = 0;
        int i = 0;
        while (true) {
          if (i >= truncated.length) {
            break;
          }
          if (i > 0) {
            value <<= 8;
          }
          value += (long) (truncated[i] & 255);
          i++;
        }
        // For zzd = 12 the shift is 8 - 4 = 4, so 0xABCD becomes 0xABC, which the loop writes back
        // as 0x0A, 0xBC.
        long shifted = value >>> (8 - (this.zzd & 7));
        for (int index = this.zzc - 1; index >= 0; index--) {
          truncated[index] = (byte) ((int) (255L & shifted));
          shifted >>>= 8;
        }
      }
      return truncated;
    }
  }
}
