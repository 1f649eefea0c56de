/*
 * Encodes LoyaltyPoints as a SafeParcel in which IDs 3 and 5 nest other parcelables, a
 * LoyaltyPointsBalance and a TimeInterval. Each is written with the caller's flags and read back
 * through its type's CREATOR. createFromParcel reads the five IDs in any order, defaults missing
 * ones to null or 0, and checks that it stops exactly at the object's end offset.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.wobs.LoyaltyPoints;
import com.google.android.gms.wallet.wobs.LoyaltyPointsBalance;
import com.google.android.gms.wallet.wobs.TimeInterval;

public class LoyaltyPointsCreator
implements Parcelable.Creator<LoyaltyPoints> {

	public static void writeLoyaltyPoints(LoyaltyPoints points, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, points.a());
		SafeParcelWriter.writeString(dest, 2, points.b, false);
		// The caller's flags are passed down so the nested object is written with the same flags
		// as the outer call.
		SafeParcelWriter.writeParcelable(dest, 3, points.c, flags, false);
		SafeParcelWriter.writeString(dest, 4, points.d, false);
		SafeParcelWriter.writeParcelable(dest, 5, points.e, flags, false);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public LoyaltyPoints createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String field2 = null;
		LoyaltyPointsBalance balance = null;
		String field4 = null;
		TimeInterval interval = null;
		// versionCode is declared last but still passed first, because the constructor takes its
		// arguments in ID order.
		int versionCode = 0;
		readLoop:
		while (true) {
			if (parcel.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(parcel);
				switch (SafeParcelReader.getFieldId(header)) {
					case 1: {
						versionCode = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					case 2: {
						field2 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 3: {
						// The nested balance carries its own object header, so its reader stops at
						// its own end before this loop reads the next header.
						balance = SafeParcelReader.createParcelable(parcel, header, LoyaltyPointsBalance.CREATOR);
						continue readLoop;
					}
					case 4: {
						field4 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 5: {
						interval = SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
						continue readLoop;
					}
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// A nested object that reads past its own length would leave the position beyond end,
			// and that case is rejected here rather than returned.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new LoyaltyPoints(versionCode, field2, balance, field4, interval);
		}
	}

	/**
	 * Returns an array of n null slots, and a negative n throws NegativeArraySizeException.
	 */
	public LoyaltyPoints[] newLoyaltyPointsArray(int n) {
		return new LoyaltyPoints[n];
	}

	@Override
	public LoyaltyPoints[] newArray(int size) {
		return this.newLoyaltyPointsArray(size);
	}

}
