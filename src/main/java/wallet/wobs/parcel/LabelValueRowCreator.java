/*
 * Converts LabelValueRow to a SafeParcel and back. It carries an int from a() at ID 1, two strings
 * at IDs 2 and 3, and at ID 4 a typed list whose elements are decoded through LabelValue.CREATOR.
 * createFromParcel accepts the IDs in any order and checks that it stops exactly at the object's
 * end.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.wobs.LabelValue;
import com.google.android.gms.wallet.wobs.LabelValueRow;

import ads.webview.w3;

import java.util.ArrayList;

public class LabelValueRowCreator
implements Parcelable.Creator<LabelValueRow> {

	public static void writeLabelValueRow(LabelValueRow row, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, row.a());
		SafeParcelWriter.writeString(dest, 2, row.b, false);
		SafeParcelWriter.writeString(dest, 3, row.c, false);
		// A null list is omitted because writeNull is false, and each element is written through
		// its own writeToParcel.
		SafeParcelWriter.writeTypedList(dest, 4, row.d, false);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public LabelValueRow createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		String field2 = null;
		String field3 = null;
		// If ID 4 is missing, the constructor receives the value from w3.a() instead of null.
		ArrayList labelValues = w3.a();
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
						field3 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 4: {
						// The whole list is replaced by the decoded one; elements are not appended
						// to the starting value.
						labelValues = SafeParcelReader.createTypedList(parcel, header, LabelValue.CREATOR);
						continue readLoop;
					}
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// A position beyond end means the list or a string overran the row's declared length,
			// so parsing is rejected.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new LabelValueRow(versionCode, field2, field3, labelValues);
		}
	}

	/**
	 * Returns an array of n null slots, and a negative n throws NegativeArraySizeException.
	 */
	public LabelValueRow[] newLabelValueRowArray(int n) {
		return new LabelValueRow[n];
	}

	@Override
	public LabelValueRow[] newArray(int size) {
		return this.newLabelValueRowArray(size);
	}

}
