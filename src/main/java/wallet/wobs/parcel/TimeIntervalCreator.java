/*
 * Serializes a TimeInterval into a tagged parcel record and reads it back. Id 1 holds an int and
 * ids 2 and 3 hold the start and end longs, all bracketed by an object header whose end position
 * bounds the read loop. The Creator methods createFromParcel and newArray forward to read and
 * createArray.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.wobs.TimeInterval;

import common.parcel.ParcelReader;
import common.parcel.ParcelWriter;

public class TimeIntervalCreator implements Parcelable.Creator {
    public TimeIntervalCreator() {
    }



    public TimeInterval read(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        // Both bounds default to 0L, so a record without id 2 or 3 yields an interval edge of zero
        // rather than failing.
        long intervalStart = 0L;
        long intervalEnd = 0L;
        int versionCode = 0;
        // Read fields by id until the object's end, skipping unknown ones
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                if (fieldId != 2) {
                    if (fieldId != 3) {
                        ParcelReader.skipUnknownField(parcel, header);
                    } else {
                        intervalEnd = ParcelReader.readLong(parcel, header);
                    }
                } else {
                    intervalStart = ParcelReader.readLong(parcel, header);
                }
            } else {
                versionCode = ParcelReader.readInt(parcel, header);
            }
        }
        // If a field read moved past end, the position exceeds it and the overread exception is
        // thrown instead of building a TimeInterval.
        if (parcel.dataPosition() == end) {
            return new TimeInterval(versionCode, intervalStart, intervalEnd);
        }
        throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + end, parcel);
    }

    public static void write(TimeInterval obj, Parcel parcel, int flags)
    {
        int start =
                ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, obj.a());
        // Fields are written in the order 1, 2, 3, but read accepts the ids in any order because
        // it dispatches on each header.
        ParcelWriter.writeLong(parcel, 2, obj.b);
        ParcelWriter.writeLong(parcel, 3, obj.c);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public TimeInterval[] createArray (int size) {
        return new TimeInterval[size];
    }

    @Override
    public Object createFromParcel (Parcel in) {
        return read (in);
    }

    @Override
    public Object[] newArray (int size) {
        return createArray (size);
    }
}
