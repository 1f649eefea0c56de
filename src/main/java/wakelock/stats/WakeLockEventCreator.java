/*
 * Serializes and deserializes WakeLockEvent objects in a tagged parcel format, where each value is
 * stored under a numeric field id inside an object header. writeWakeLockEvent emits ids 1, 2, 4,
 * 5, 6, 8 and 10 to 16, and readWakeLockEvent reads the same ids back, so adding or renumbering a
 * field means changing both. The class also acts as the Parcelable.Creator, with createFromParcel
 * and newArray delegating to the typed methods.
 */
package wakelock.stats;

import android.os.Parcel;

import com.google.android.gms.common.stats.WakeLockEvent;

import vendor.play.services.sdk.base.internal.parcel.ParcelReader;
import vendor.play.services.sdk.base.internal.parcel.ParcelWriter;

import java.util.ArrayList;

public class WakeLockEventCreator
    implements android.os.Parcelable.Creator
{

    public WakeLockEventCreator()
    {
    }

    public static void writeWakeLockEvent(WakeLockEvent wakelockevent, Parcel parcel, int i)
    {
        // The int argument is replaced by the header position from beginObjectHeader, which
        // finishObjectHeader needs to close the object once all fields are written.
        i = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, wakelockevent.a);
        ParcelWriter.writeLong(parcel, 2, wakelockevent.b());
        ParcelWriter.writeString(parcel, 4, wakelockevent.g(), false);
        ParcelWriter.writeInt(parcel, 5, wakelockevent.i());
        ParcelWriter.writeStringList(parcel, 6, wakelockevent.j(), false);
        ParcelWriter.writeLong(parcel, 8, wakelockevent.f());
        ParcelWriter.writeString(parcel, 10, wakelockevent.h(), false);
        ParcelWriter.writeInt(parcel, 11, wakelockevent.a());
        ParcelWriter.writeString(parcel, 12, wakelockevent.e(), false);
        ParcelWriter.writeString(parcel, 13, wakelockevent.l(), false);
        ParcelWriter.writeInt(parcel, 14, wakelockevent.k());
        ParcelWriter.writeFloat(parcel, 15, wakelockevent.m());
        ParcelWriter.writeLong(parcel, 16, wakelockevent.n());
        ParcelWriter.finishObjectHeader(parcel, i);
    }

    public WakeLockEvent readWakeLockEvent(Parcel parcel)
    {
        // Returns the end position of this object; the loop reads fields until the parcel reaches
        // it.
        int j = ParcelReader.validateObjectHeader(parcel);
        // Each value starts at 0, 0.0 or null, so any id missing from the parcel leaves that
        // default in the event.
        long l1 = 0L;
        long l = 0L;
        long l2 = 0L;
        int i = 0;
        int l4 = 0;
        int k = 0;
        int j1 = 0;
        String s4 = null;
        ArrayList<String> arraylist = null;
        String s3 = null;
        String s2 = null;
        String s1 = null;
        float f = 0.0F;
        while(parcel.dataPosition() < j)
        {
            int i1 = ParcelReader.readHeader(parcel);
            switch(ParcelReader.getFieldId(i1))
            {
            case 3: // '\003'
            case 7: // '\007'
            case 9: // '\t'
            default:
                // Ids 3, 7 and 9 and any unknown ids are skipped using their header size, so
                // parcels with extra fields can still be read.
                ParcelReader.skipField(parcel, i1);
                break;

            case 1: // '\001'
                i = ParcelReader.readInt(parcel, i1);
                break;

            case 2: // '\002'
                l1 = ParcelReader.readLong(parcel, i1);
                break;

            case 4: // '\004'
                s4 = ParcelReader.readString(parcel, i1);
                break;

            case 5: // '\005'
                l4 = ParcelReader.readInt(parcel, i1);
                break;

            case 6: // '\006'
                arraylist = ParcelReader.readStringList(parcel, i1);
                break;

            case 8: // '\b'
                l = ParcelReader.readLong(parcel, i1);
                break;

            case 10: // '\n'
                s3 = ParcelReader.readString(parcel, i1);
                break;

            case 11: // '\013'
                k = ParcelReader.readInt(parcel, i1);
                break;

            case 12: // '\f'
                s2 = ParcelReader.readString(parcel, i1);
                break;

            case 13: // '\r'
                s1 = ParcelReader.readString(parcel, i1);
                break;

            case 14: // '\016'
                j1 = ParcelReader.readInt(parcel, i1);
                break;

            case 15: // '\017'
                f = ParcelReader.readFloat(parcel, i1);
                break;

            case 16: // '\020'
                l2 = ParcelReader.readLong(parcel, i1);
                break;
            }
        }
        // Ending anywhere other than the header's end position means a field was read past its
        // size, so the read fails with ParcelOverreadException.
        if(parcel.dataPosition() != j)
        {
            throw new ParcelReader.ParcelOverreadException((new StringBuilder("Overread allowed size end=")).append(j).toString(), parcel);
        } else
        {
            // The constructor order is not id order: it takes ids 1, 2, 11, 4, 5, 6, 12, 8, 14,
            // 10, 13, 15, 16.
            return new WakeLockEvent(i, l1, k, s4, l4, arraylist, s2, l, j1, s3, s1, f, l2);
        }
    }

    public WakeLockEvent[] newWakeLockEventArray(int i)
    {
        return new WakeLockEvent[i];
    }

    /**
     * Parcelable.Creator entry point the platform uses when unparceling the event, such as from an
     * Intent extra.
     */
    public Object createFromParcel(Parcel parcel)
    {
        return readWakeLockEvent(parcel);
    }

    public Object[] newArray(int i)
    {
        return newWakeLockEventArray(i);
    }
}
