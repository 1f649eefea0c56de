/*
 * Serializes LabelValue as a three-field SafeParcel, with an int from a() at ID 1 and strings at
 * IDs 2 and 3. It rebuilds the object by reading those IDs in any order until the object's end
 * offset.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.wobs.LabelValue;

public class LabelValueCreator
implements Parcelable.Creator<LabelValue> {

	/**
	 * beginObjectHeader reserves a length slot and returns its position, and finishObjectHeader
	 * fills in the byte count written since then. That count is what validateObjectHeader later
	 * turns into end.
	 */
	public static void writeLabelValue(LabelValue obj, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, obj.a());
		SafeParcelWriter.writeString(dest, 2, obj.b, false);
		SafeParcelWriter.writeString(dest, 3, obj.c, false);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public LabelValue createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		// Label and value stay null if their IDs are absent, which also happens when the writer
		// skipped a null string.
		String label = null;
		String value = null;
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
						label = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 3: {
						value = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// Overrunning end means the data did not match the declared object length, so a
			// ParseException is thrown.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new LabelValue(versionCode, label, value);
		}
	}

	/**
	 * Returns an array of n null slots for the Parcelable framework.
	 */
	public LabelValue[] newLabelValueArray(int n) {
		return new LabelValue[n];
	}

	@Override
	public LabelValue[] newArray(int size) {
		return this.newLabelValueArray(size);
	}

}
