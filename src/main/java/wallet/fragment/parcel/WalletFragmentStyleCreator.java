/*
 * Writes and reads WalletFragmentStyle as a SafeParcel of three fields: an int at ID 1, a Bundle
 * at ID 2 and an int at ID 3. createFromParcel accepts them in any order and builds the style from
 * whichever fields were present.
 */
package wallet.fragment.parcel;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;

public class WalletFragmentStyleCreator
implements Parcelable.Creator<WalletFragmentStyle> {

	public static void writeStyle(WalletFragmentStyle style, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, style.a);
		// With writeNull set to false, a null bundle is omitted, and the reader's bundle local
		// then stays null.
		SafeParcelWriter.writeBundle(dest, 2, style.b, false);
		SafeParcelWriter.writeInt(dest, 3, style.c);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public WalletFragmentStyle createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		Bundle bundle = null;
		// Missing fields keep these defaults: 0 for both ints and null for the bundle.
		int field3 = 0;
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
						bundle = SafeParcelReader.createBundle(parcel, header);
						continue readLoop;
					}
					case 3: {
						field3 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// Stopping past end means the last field's declared size reached beyond the object, so
			// the parse is rejected.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new WalletFragmentStyle(versionCode, bundle, field3);
		}
	}

	/**
	 * Returns an array of n null slots, and a negative n throws NegativeArraySizeException.
	 */
	public WalletFragmentStyle[] newStyleArray(int n) {
		return new WalletFragmentStyle[n];
	}

	@Override
	public WalletFragmentStyle[] newArray(int size) {
		return this.newStyleArray(size);
	}

}
