/*
 * Maps CommonWalletObject to a SafeParcel of twenty tagged fields and back: strings, two ints, a
 * boolean, a TimeInterval and six typed lists whose elements are built through their own CREATORs.
 * Writer and reader agree only on IDs, not on order. createFromParcel gathers each field into a
 * local, where strings and the interval default to null and lists start from w3.a(). Once the end
 * offset is reached exactly, it calls the twenty-argument constructor.
 */
package wallet.wobs.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.wallet.wobs.CommonWalletObject;
import com.google.android.gms.wallet.wobs.LabelValueRow;
import com.google.android.gms.wallet.wobs.TextModuleData;
import com.google.android.gms.wallet.wobs.TimeInterval;
import com.google.android.gms.wallet.wobs.UriData;
import com.google.android.gms.wallet.wobs.WalletObjectMessage;

import ads.webview.w3;

import java.util.ArrayList;

public class CommonWalletObjectCreator
implements Parcelable.Creator<CommonWalletObject> {

	/**
	 * Field 1 is taken from a(), while every other field is read straight from the object's
	 * fields.
	 */
	public static void writeCommonWalletObject(CommonWalletObject obj, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, obj.a());
		SafeParcelWriter.writeString(dest, 2, obj.b, false);
		SafeParcelWriter.writeString(dest, 3, obj.c, false);
		SafeParcelWriter.writeString(dest, 4, obj.d, false);
		SafeParcelWriter.writeString(dest, 5, obj.e, false);
		SafeParcelWriter.writeString(dest, 6, obj.f, false);
		SafeParcelWriter.writeString(dest, 7, obj.g, false);
		SafeParcelWriter.writeString(dest, 8, obj.h, false);
		SafeParcelWriter.writeString(dest, 9, obj.i, false);
		SafeParcelWriter.writeInt(dest, 10, obj.j);
		// A null list is omitted because writeNull is false, and the reader then keeps that ID's
		// starting list.
		SafeParcelWriter.writeTypedList(dest, 11, obj.k, false);
		SafeParcelWriter.writeParcelable(dest, 12, obj.l, flags, false);
		SafeParcelWriter.writeTypedList(dest, 13, obj.m, false);
		SafeParcelWriter.writeString(dest, 14, obj.n, false);
		SafeParcelWriter.writeString(dest, 15, obj.o, false);
		// IDs 17, 16, 19 and 18 are written out of numeric order; createFromParcel switches on
		// each header's ID rather than expecting a sequence, so this order does not change the
		// result.
		SafeParcelWriter.writeBoolean(dest, 17, obj.q);
		SafeParcelWriter.writeTypedList(dest, 16, obj.p, false);
		SafeParcelWriter.writeTypedList(dest, 19, obj.s, false);
		SafeParcelWriter.writeTypedList(dest, 18, obj.r, false);
		SafeParcelWriter.writeTypedList(dest, 20, obj.t, false);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public CommonWalletObject createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		int versionCode = 0;
		String field2 = null;
		String field3 = null;
		String field4 = null;
		String field5 = null;
		String field6 = null;
		String field7 = null;
		String field8 = null;
		String field9 = null;
		int field10 = 0;
		// Each list local starts from w3.a(), so if IDs 11, 13, 16, 18, 19 or 20 are absent, that
		// starting value reaches the constructor in place of null.
		ArrayList messages = w3.a();
		TimeInterval interval = null;
		ArrayList locations = w3.a();
		String field14 = null;
		String field15 = null;
		ArrayList labelValueRows = w3.a();
		boolean field17 = false;
		// IDs 18 and 20 both hold UriData lists. They need separate locals because they fill the
		// eighteenth and twentieth constructor arguments.
		ArrayList field18Uris = w3.a();
		ArrayList textModules = w3.a();
		ArrayList field20Uris = w3.a();
		readLoop:
		while (true) {
			if (parcel.dataPosition() < end) {
				int header = SafeParcelReader.readHeader(parcel);
				// Each case replaces its local, so if an ID appears twice, the later occurrence
				// wins.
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
						field4 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 5: {
						field5 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 6: {
						field6 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 7: {
						field7 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 8: {
						field8 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 9: {
						field9 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 10: {
						field10 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					case 11: {
						messages = SafeParcelReader.createTypedList(parcel, header, WalletObjectMessage.CREATOR);
						continue readLoop;
					}
					case 12: {
						interval = SafeParcelReader.createParcelable(parcel, header, TimeInterval.CREATOR);
						continue readLoop;
					}
					case 13: {
						locations = SafeParcelReader.createTypedList(parcel, header, LatLng.CREATOR);
						continue readLoop;
					}
					case 14: {
						field14 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 15: {
						field15 = SafeParcelReader.createString(parcel, header);
						continue readLoop;
					}
					case 16: {
						labelValueRows = SafeParcelReader.createTypedList(parcel, header, LabelValueRow.CREATOR);
						continue readLoop;
					}
					case 17: {
						field17 = SafeParcelReader.readBoolean(parcel, header);
						continue readLoop;
					}
					case 18: {
						field18Uris = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
						continue readLoop;
					}
					case 19: {
						textModules = SafeParcelReader.createTypedList(parcel, header, TextModuleData.CREATOR);
						continue readLoop;
					}
					case 20: {
						field20Uris = SafeParcelReader.createTypedList(parcel, header, UriData.CREATOR);
						continue readLoop;
					}
					// IDs above 20 are skipped by their header size, so the remaining fields still
					// decode.
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// Stopping beyond end means some field, possibly a nested list element, overran the
			// object's length.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			// Argument n receives field n. For example, the seventeenth argument is the boolean
			// from ID 17, which is false if that ID was absent.
			return new CommonWalletObject(versionCode, field2, field3, field4, field5, field6, field7, field8, field9, field10, messages, interval, locations, field14, field15, labelValueRows, field17, field18Uris, textModules, field20Uris);
		}
	}

	/**
	 * Returns an array of n null slots, and a negative n throws NegativeArraySizeException.
	 */
	public CommonWalletObject[] newCommonWalletObjectArray(int n) {
		return new CommonWalletObject[n];
	}

	@Override
	public CommonWalletObject[] newArray(int size) {
		return this.newCommonWalletObjectArray(size);
	}

}
