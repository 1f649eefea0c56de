/*
 * Reads and writes LoyaltyPointsBalance as a SafeParcel of seven fields that mix int, string,
 * double and long types. Each type has its own reader call, so the case for an ID must use the
 * same type its writer used. createFromParcel collects the fields in any order and passes them to
 * the constructor by ID.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.wobs.LoyaltyPointsBalance;

public class LoyaltyPointsBalanceCreator
implements Parcelable.Creator<LoyaltyPointsBalance> {

	/**
	 * Field 4 is written as a double and field 6 as a long, matching readDouble and readLong in
	 * createFromParcel, so changing a type on one side requires the same change on the other.
	 */
	public static void writeLoyaltyPointsBalance(LoyaltyPointsBalance balance, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, balance.a());
		SafeParcelWriter.writeInt(dest, 2, balance.b);
		SafeParcelWriter.writeString(dest, 3, balance.c, false);
		SafeParcelWriter.writeDouble(dest, 4, balance.d);
		SafeParcelWriter.writeString(dest, 5, balance.e, false);
		SafeParcelWriter.writeLong(dest, 6, balance.f);
		SafeParcelWriter.writeInt(dest, 7, balance.g);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public LoyaltyPointsBalance createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		int field2 = 0;
		String field3 = null;
		String field5 = null;
		// The locals are declared out of ID order, but the constructor still receives them in ID
		// order, with field4 placed before field5.
		long field6 = 0L;
		double field4 = 0.0;
		// Field 7 defaults to -1 while field 2 defaults to 0, so a parcel holding only IDs 1 and 2
		// rebuilds as (versionCode, field2, null, 0.0, null, 0L, -1).
		int field7 = -1;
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
						field2 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					case 3: {
						field3 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 4: {
						field4 = SafeParcelReader.readDouble(parcel, header);
						continue readLoop;
					}
					case 5: {
						field5 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 6: {
						field6 = SafeParcelReader.readLong(parcel, header);
						continue readLoop;
					}
					case 7: {
						field7 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					// Unknown IDs are skipped by their header size, which keeps the position
					// aligned for the next header.
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// Ending past end means a field's declared size exceeded the object, so parsing
			// throws.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new LoyaltyPointsBalance(versionCode, field2, field3, field4, field5, field6, field7);
		}
	}

	/**
	 * Returns an array of n null slots for the Parcelable framework.
	 */
	public LoyaltyPointsBalance[] newLoyaltyPointsBalanceArray(int n) {
		return new LoyaltyPointsBalance[n];
	}

	@Override
	public LoyaltyPointsBalance[] newArray(int size) {
		return this.newLoyaltyPointsBalanceArray(size);
	}

}
