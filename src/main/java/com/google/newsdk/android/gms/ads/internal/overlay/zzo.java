/*
 * Rebuilds an AdOverlayInfoParcel from a SafeParcelable-encoded Parcel by reading tagged fields up
 * to the object's end position. It then passes them by position to the AdOverlayInfoParcel
 * constructor. createFromParcel keeps one local per field id, fills whichever fields the parcel
 * holds in any order, and leaves the rest at their defaults.
 */
package com.google.newsdk.android.gms.ads.internal.overlay;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.newsdk.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.newsdk.android.gms.internal.ads.zzbbq;

public final class zzo implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads the object header and returns the parcel position where this object's data ends;
        // the loop stops there, so data after this object stays unread.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Locals are named after their field ids, and any id absent from the parcel keeps its
        // default. For example, a parcel holding only fields 2 and 8 yields an object with every
        // other reference null and both ints 0.
        zzc parcelable2 = null;
        IBinder binder3 = null;
        IBinder binder4 = null;
        IBinder binder5 = null;
        IBinder binder6 = null;
        String string7 = null;
        String string9 = null;
        IBinder binder10 = null;
        String string13 = null;
        zzbbq parcelable14 = null;
        String string16 = null;
        com.google.newsdk.android.gms.ads.internal.zzj parcelable17 = null;
        IBinder binder18 = null;
        String string19 = null;
        IBinder binder20 = null;
        IBinder binder21 = null;
        IBinder binder22 = null;
        IBinder binder23 = null;
        String string24 = null;
        String string25 = null;
        boolean flag8 = false;
        int number11 = 0;
        int number12 = 0;
        // Each pass consumes one whole field, header included, so the position keeps moving toward
        // the end.
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // The field id comes from the header; the header also holds the field's size, which
            // skipUnknownField uses to jump over the payload.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 2:
                    // A repeated id overwrites the earlier value, so the last occurrence wins.
                    parcelable2 = SafeParcelReader.createParcelable(parcel, readHeader, zzc.CREATOR);
                    break;
                case 3:
                    binder3 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 4:
                    binder4 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 5:
                    binder5 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 6:
                    binder6 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 7:
                    string7 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 8:
                    flag8 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 9:
                    string9 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 10:
                    binder10 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 11:
                    number11 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 12:
                    number12 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 13:
                    string13 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 14:
                    parcelable14 = SafeParcelReader.createParcelable(parcel, readHeader, zzbbq.CREATOR);
                    break;
                case 16:
                    string16 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 17:
                    parcelable17 = SafeParcelReader.createParcelable(parcel, readHeader,
                            com.google.newsdk.android.gms.ads.internal.zzj.CREATOR);
                    break;
                case 18:
                    binder18 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 19:
                    string19 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 20:
                    binder20 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 21:
                    binder21 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 22:
                    binder22 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 23:
                    binder23 = SafeParcelReader.readIBinder(parcel, readHeader);
                    break;
                case 24:
                    string24 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 25:
                    string25 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                // Ids 1, 15 and any id not listed are skipped by their encoded size, so a parcel
                // can carry fields this reader does not handle.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if the last field ran past the end position, instead of building an object from
        // misaligned data.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments are positional and ordered by field id, so adding or moving a field means
        // changing this call and the constructor together.
        return new AdOverlayInfoParcel(parcelable2, binder3, binder4, binder5, binder6, string7, flag8, string9,
                binder10, number11, number12, string13, parcelable14, string16, parcelable17, binder18, string19,
                binder20, binder21, binder22, binder23, string24, string25);
    }

    /**
     * Returns a new AdOverlayInfoParcel array of length i with every slot null.
     */
    @Override
    public final Object[] newArray(int i) {
        return new AdOverlayInfoParcel[i];
    }
}
