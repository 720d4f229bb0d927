package com.google.newsdk.android.gms.internal.ads;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.newsdk.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Parcelable creator that rebuilds a zztp from SafeParcel data. It reads field headers until the
 * end offset from validateObjectHeader. Field 2 is a ParcelFileDescriptor, fields 3, 4 and 6 are
 * booleans, and field 5 is a long.
 */
public final class zztq implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int header;
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        // Defaults for fields missing from the parcel: 0, null and false.
        long number5 = 0;
        ParcelFileDescriptor parcelFileDescriptor = null;
        boolean flag6 = false;
        boolean flag4 = false;
        boolean flag3 = false;
        while (parcel.dataPosition() < validateObjectHeader) {
            header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, header, ParcelFileDescriptor.CREATOR);
                    break;
                case 3:
                    flag3 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 4:
                    flag4 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    number5 = SafeParcelReader.readLong(parcel, header);
                    break;
                case 6:
                    flag6 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown field ids are skipped, so data written with extra fields still
                    // parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that reading stopped exactly at the object's end offset.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Constructor arguments follow field-id order 2, 3, 4, 5, 6.
        return new zztp(parcelFileDescriptor, flag3, flag4, number5, flag6);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of i null slots.
        return new zztp[i];
    }
}
