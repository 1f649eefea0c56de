/*
 * Converts WalletFragmentOptions to and from a SafeParcel. writeOptions writes five fields tagged
 * 1–5, and field 4 is a nested WalletFragmentStyle. createFromParcel reads the tags in any order
 * until the object's end offset and decodes the nested style through WalletFragmentStyle.CREATOR.
 */
package wallet.fragment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;

public class WalletFragmentOptionsCreator
implements Parcelable.Creator<WalletFragmentOptions> {

	/**
	 * Fields 2, 3 and 5 come from a(), d() and c(), and the reader hands them back as the
	 * constructor's second, third and fifth arguments, so the getter-to-ID pairing here decides
	 * which argument each value reaches.
	 */
	public static void writeOptions(WalletFragmentOptions options, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, options.a);
		SafeParcelWriter.writeInt(dest, 2, options.a());
		SafeParcelWriter.writeInt(dest, 3, options.d());
		SafeParcelWriter.writeParcelable(dest, 4, options.b(), flags, false);
		SafeParcelWriter.writeInt(dest, 5, options.c());
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public WalletFragmentOptions createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		// Fields 2 and 5 default to 1 and field 3 to 0, so a parcel holding only ID 1 rebuilds as
		// (versionCode, 1, 0, null, 1).
		int field2 = 1;
		int field3 = 0;
		WalletFragmentStyle style = null;
		int field5 = 1;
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
						field3 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					case 4: {
						style = SafeParcelReader.createParcelable(parcel, header, WalletFragmentStyle.CREATOR);
						continue readLoop;
					}
					case 5: {
						field5 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					default: {
						// IDs outside 1–5 are skipped using the size in their header, so such a
						// parcel still parses and their data is dropped.
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// A position beyond end means the last field overran the object's declared length, so
			// a ParseException carrying the end offset is thrown.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new WalletFragmentOptions(versionCode, field2, field3, style, field5);
		}
	}

	public WalletFragmentOptions[] newOptionsArray(int n) {
		return new WalletFragmentOptions[n];
	}

	@Override
	public WalletFragmentOptions[] newArray(int size) {
		return this.newOptionsArray(size);
	}

}
