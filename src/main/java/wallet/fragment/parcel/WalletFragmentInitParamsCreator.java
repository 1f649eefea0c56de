/*
 * Serializes and rebuilds WalletFragmentInitParams in the SafeParcel format. writeParams emits
 * five tagged fields inside an object header that records their total length. createFromParcel
 * walks the tags until that length's end offset, fills locals that start at defaults, and passes
 * them to the constructor. The Parcelable framework reaches the reading side through this creator,
 * and newArray only sizes arrays.
 */
package wallet.fragment.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.MaskedWalletRequest;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;

public class WalletFragmentInitParamsCreator
implements Parcelable.Creator<WalletFragmentInitParams> {

	/**
	 * Field IDs 1–5 are the contract with createFromParcel, so renumbering one side without the
	 * other makes values land in the wrong constructor slot. With writeNull set to false, a null
	 * string or parcelable is left out of the parcel, and the reader then keeps its null default.
	 */
	public static void writeParams(WalletFragmentInitParams params, Parcel dest, int flags) {
		int start = SafeParcelWriter.beginObjectHeader(dest);
		SafeParcelWriter.writeInt(dest, 1, params.a);
		SafeParcelWriter.writeString(dest, 2, params.a(), false);
		SafeParcelWriter.writeParcelable(dest, 3, params.c(), flags, false);
		SafeParcelWriter.writeInt(dest, 4, params.d());
		SafeParcelWriter.writeParcelable(dest, 5, params.b(), flags, false);
		SafeParcelWriter.finishObjectHeader(dest, start);
	}

	@Override
	public WalletFragmentInitParams createFromParcel(Parcel parcel) {
		int end = SafeParcelReader.validateObjectHeader(parcel);
		String field2 = null;
		MaskedWalletRequest request = null;
		MaskedWallet wallet = null;
		int versionCode = 0;
		// Field 4 defaults to -1, so a parcel without that ID passes -1, not 0, as the
		// constructor's fourth argument.
		int field4 = -1;
		readLoop:
		while (true) {
			// Each pass reads one header and lets its ID pick the case, so fields may arrive in
			// any order, and a repeated ID overwrites the earlier value.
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
						request = SafeParcelReader.createParcelable(parcel, header, MaskedWalletRequest.CREATOR);
						continue readLoop;
					}
					case 4: {
						field4 = SafeParcelReader.readInt(parcel, header);
						continue readLoop;
					}
					case 5: {
						wallet = SafeParcelReader.createParcelable(parcel, header, MaskedWallet.CREATOR);
						continue readLoop;
					}
					default: {
						SafeParcelReader.skipUnknownField(parcel, header);
						continue readLoop;
					}
				}
			}
			// At this point the position is at or past end; being past it means a field's size ran
			// beyond the object, so parsing fails rather than returning partial data.
			if (parcel.dataPosition() != end) {
				throw new SafeParcelReader.ParseException(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
			}
			return new WalletFragmentInitParams(versionCode, field2, request, field4, wallet);
		}
	}

	public WalletFragmentInitParams[] newParamsArray(int n) {
		return new WalletFragmentInitParams[n];
	}

	@Override
	public WalletFragmentInitParams[] newArray(int size) {
		return this.newParamsArray(size);
	}

}
