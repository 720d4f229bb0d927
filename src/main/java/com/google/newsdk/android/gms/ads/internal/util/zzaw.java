package com.google.newsdk.android.gms.ads.internal.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple histogram of values.
 */
public final class zzaw {

    /**
     * The names of the buckets in this histogram.
     */
    private final String[] zza;

    /**
     * The upper bounds of the buckets in this histogram.
     */
    private final double[] zzb;

    /**
     * The lower bounds of the buckets in this histogram.
     */
    private final double[] zzc;

    /**
     * The number of samples in each bucket.
     */
    private final int[] zzd;

    /**
     * The total number of samples collected.
     */
    private int zze;

    /**
     * All count arrays are sized from the upper-bound list, so the name and lower-bound lists are
     * expected to match its length. A null bound throws on unboxing.
     */
    zzaw(zzav spec, zzat marker) {
        int size = spec.zzb.size();
        this.zza = spec.zza.toArray(new String[size]);
        this.zzb = zzc(spec.zzb);
        this.zzc = zzc(spec.zzc);
        this.zzd = new int[size];
        this.zze = 0;
    }

    private static final double[] zzc(List<Double> list) {
        int size = list.size();
        double[] values = new double[size];
        for (int i = 0; i < size; i++) {
            values[i] = ((Double) list.get(i)).doubleValue();
        }
        return values;
    }

    public final void zza(double value) {
        // Every sample adds to the total even if no bucket holds it, so the fractions can sum to
        // less than 1.
        this.zze++;
        int i = 0;
        while (true) {
            double[] lowerBounds = this.zzc;
            if (i < lowerBounds.length) {
                double lowerBound = lowerBounds[i];
                // A bucket includes its lower bound and excludes its upper one. Overlapping
                // buckets each count the same sample.
                if (lowerBound <= value && value < this.zzb[i]) {
                    int[] counts = this.zzd;
                    counts[i] = counts[i] + 1;
                }
                // Buckets are ordered by lower bound, so later ones cannot match.
                if (value < lowerBound) {
                    return;
                }
                i++;
            } else {
                return;
            }
        }
    }

    public final List<zzau> zzb() {
        List<zzau> buckets = new ArrayList<>(this.zza.length);
        for (int i = 0; i < this.zza.length; i++) {
            String name = this.zza[i];
            double lowerBound = this.zzc[i];
            double upperBound = this.zzb[i];
            int count = this.zzd[i];
            double countValue = (double) count;
            double totalValue = (double) this.zze;
            Double.isNaN(countValue);
            Double.isNaN(totalValue);
            // With no samples this is 0.0 / 0.0, so every fraction is NaN.
            buckets.add(new zzau(name, lowerBound, upperBound, countValue / totalValue, count));
        }
        return buckets;
    }
}
