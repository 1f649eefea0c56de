/*
 * Turns a TextModuleData into a field-tagged parcel record and back. write emits an object header,
 * an int under id 1 and two strings under ids 2 and 3, then closes the header. read walks the same
 * ids until the recorded end. The Parcelable.Creator methods delegate to read and createArray.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.wobs.TextModuleData;

import common.parcel.ParcelReader;
import common.parcel.ParcelWriter;

public class TextModuleDataCreator implements Parcelable.Creator {
    public TextModuleDataCreator() {
    }



    public TextModuleData read(Parcel parcel) {
        // end is the parcel position where this object's payload stops, and every field read below
        // must stay within it.
        int end = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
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
                        secondString = ParcelReader.createString(parcel, header);
                    }
                } else {
                    firstString = ParcelReader.createString(parcel, header);
                }
            } else {
                // Missing ids leave their defaults, 0 or null, and a repeated id overwrites the
                // earlier value.
                versionCode = ParcelReader.readInt(parcel, header);
            }
        }
        // Reaching exactly end means the fields consumed the whole object. A position past end
        // means a field ran over, and the exception below reports it instead of returning a partly
        // read object.
        if (parcel.dataPosition() == end) {
            return new TextModuleData(versionCode, firstString, secondString);
        }
        throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + end, parcel);
    }

    public static void write(TextModuleData obj, Parcel parcel, int flags)
    {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, obj.a());
        // These ids must match the ones read expects: the value under 2 becomes the constructor's
        // second argument and the value under 3 its third.
        ParcelWriter.writeString(parcel, 2, obj.b, false);
        ParcelWriter.writeString(parcel, 3, obj.c, false);
        ParcelWriter.finishObjectHeader(parcel, start);
        return;
    }


    public TextModuleData[] createArray (int size) {
        return new TextModuleData[size];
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
