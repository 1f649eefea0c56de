/*
 * Writes a UriData to a parcel as an int and two strings tagged with ids 1, 2 and 3 inside one
 * object header, and rebuilds it by scanning those ids up to the header's end. Unknown ids are
 * skipped, so records carrying extra fields still read. createFromParcel and newArray are the
 * Creator entry points and only forward to read and createArray.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wallet.wobs.UriData;

import common.parcel.ParcelReader;
import common.parcel.ParcelWriter;

public class UriDataCreator implements Parcelable.Creator
    {
        public UriDataCreator() {
        }



        public UriData read(Parcel parcel) {
            int end = ParcelReader.validateObjectHeader(parcel);
            String firstString = null;
            String secondString = null;
            // These are the defaults used when a field is absent: both strings stay null and the
            // int stays 0, and all three go to the UriData constructor as is.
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
                    versionCode = ParcelReader.readInt(parcel, header);
                }
            }
            // Equality, not just less-or-equal, is required here: ending beyond end raises the
            // overread exception.
            if (parcel.dataPosition() == end) {
                return new UriData(versionCode, firstString, secondString);
            }
            throw new ParcelReader.ParcelOverreadException("Overread allowed size end=" + end, parcel);
        }

        public static void write(UriData obj, Parcel parcel, int flags)
        {
            // start marks the header so finishObjectHeader can later record the size of everything
            // written between the two calls. Both calls must stay paired around the fields.
            int start = ParcelWriter.beginObjectHeader(parcel);
            ParcelWriter.writeInt(parcel, 1, obj.a());
            ParcelWriter.writeString(parcel, 2, obj.b, false);
            ParcelWriter.writeString(parcel, 3, obj.c, false);
            ParcelWriter.finishObjectHeader(parcel, start);
            return;
        }


        public UriData[] createArray (int size) {
            return new UriData[size];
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
