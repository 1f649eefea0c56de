/*
 * Packs a WalletObjectMessage into a parcel as six tagged fields: an int, two strings, one nested
 * TimeInterval and two nested UriData objects. write emits them in id order inside an object
 * header. read dispatches on each field id and builds nested values through the CREATOR of
 * TimeInterval and UriData. Both sides depend on the same id-to-field mapping, and read skips
 * unknown ids.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import common.parcel.ParcelReader;
import common.parcel.ParcelWriter;

public class WalletObjectMessageCreator implements Parcelable.Creator {
    public WalletObjectMessageCreator() {
    }



    public WalletObjectMessage read(Parcel parcel) {
        int end = ParcelReader.validateObjectHeader(parcel);
        String firstString = null;
        String secondString = null;
        TimeInterval timeInterval = null;
        UriData firstUriData = null;
        UriData secondUriData = null;
        // Every field is optional on read: an absent id leaves null for the objects and 0 for the
        // int, and those go straight to the constructor.
        int versionCode = 0;
        // Read fields by id until the object's end, skipping unknown ones
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1: {
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                }
                case 2: {
                    firstString = ParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    secondString = ParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    timeInterval = ParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
                    break;
                }
                case 5: {
                    // Ids 5 and 6 carry the same type, so only the id tells them apart. Swapping
                    // the numbers here or in write would swap the two UriData values without any
                    // error.
                    firstUriData = ParcelReader.createParcelable(parcel, header, UriData.CREATOR);
                    break;
                }
                case 6: {
                    secondUriData = ParcelReader.createParcelable(parcel, header, UriData.CREATOR);
                    break;
                }
                default: {
                    ParcelReader.skipUnknownField(parcel, header);
                }
            }
        }
        // A nested read that consumes more than its share pushes the position past end, and the
        // exception below rejects the object.
        if (parcel.dataPosition() == end) {
            return new WalletObjectMessage(versionCode, firstString, secondString, timeInterval, firstUriData, secondUriData);
        }
        throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + end, parcel);
    }

    public static void write(WalletObjectMessage obj, Parcel parcel, int flags)
    {
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, obj.a());
        ParcelWriter.writeString(parcel, 2, obj.b, false);
        ParcelWriter.writeString(parcel, 3, obj.c, false);
        // flags is passed on to the nested writes, so the flags given to this write also reach the
        // TimeInterval and UriData records.
        ParcelWriter.writeParcelable(parcel, 4, obj.d_4, flags, false);
        ParcelWriter.writeParcelable(parcel, 5, obj.e, flags, false);
        ParcelWriter.writeParcelable(parcel, 6, obj.f, flags, false);
        ParcelWriter.finishObjectHeader(parcel, start);
    }

    public WalletObjectMessage[] createArray (int size) {
        return new WalletObjectMessage[size];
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
