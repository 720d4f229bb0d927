package com.google.newsdk.android.gms.internal.ads;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.newsdk.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator that rebuilds a zzts from SafeParcel data. It loops over field headers up to
 * the end offset that validateObjectHeader returns and stores each known id 2 through 11 in its
 * local. Field 7 is read as a Bundle, ids 3 and 9 as longs, 8 as a boolean, 11 as an int, and the
 * rest as strings. Fields absent from the parcel keep null, 0 or false.
 */
public final class zztt implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header;
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        long long3 = 0;
        String string2 = null;
        String string4 = null;
        String string5 = null;
        String string6 = null;
        Bundle bundle = null;
        String string10 = null;
        boolean flag8 = false;
        long long9 = 0;
        int int11 = 0;
        // A field id seen twice keeps the last value read.
        while (parcel.dataPosition() < validateObjectHeader) {
            header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    string2 = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    long3 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    string4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    string5 = SafeParcelReader.createString(parcel, header);
                    break;
                case 6:
                    string6 = SafeParcelReader.createString(parcel, header);
                    break;
                case 7:
                    bundle = SafeParcelReader.createBundle(parcel, header);
                    break;
                case 8:
                    flag8 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    long9 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    string10 = SafeParcelReader.createString(parcel, header);
                    break;
                case 11:
                    int11 = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    // Ids outside 2 to 11 are skipped by their header length instead of failing
                    // the read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // The argument order matches field ids 2 through 11 in turn.
        return new zzts(string2, long3, string4, string5, string6, bundle, flag8, long9, string10, int11);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of i null slots.
        return new zzts[i];
    }
}
