/*
 * Writes and reads interstitial ad parameters as six numbered fields inside a framed block, and
 * acts as their Parcelable.Creator. writeToParcel emits fields 1 to 6 between an opening call and
 * a closing call. readFromParcel loops until the recorded end, dispatching on each header's field
 * number. Fields may therefore arrive in any order, and any that are absent keep their defaults.
 */
package ads.internal.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.InterstitialAdParameterParcel;

import d.b.a.c.h.i.a.a_2;
import d.b.a.c.h.i.a.b_2;

public class InterstitialAdParameterParcelCreator implements Parcelable.Creator {
  /**
   * Writes an {@link InterstitialAdParameterParcel} into a pre-existing {@link Parcel} object.
   */
  @SuppressWarnings("javadoc")
  public static void writeToParcel(InterstitialAdParameterParcel interstitialAdParameterParcel, Parcel out, int flags) {
    // objectHeader is kept until the final call so that all six field writes sit between the
    // opening and closing calls.
    int objectHeader = b_2.a(out);
    // Field numbers must match the case labels in readFromParcel; for example, field 4 is written
    // from d_4 and read back into text.
    b_2.b(out, 1, interstitialAdParameterParcel.a);
    b_2.a(out, 2, interstitialAdParameterParcel.b);
    b_2.a(out, 3, interstitialAdParameterParcel.c);
    b_2.a(out, 4, interstitialAdParameterParcel.d_4, false);
    b_2.a(out, 5, interstitialAdParameterParcel.e);
    b_2.a(out, 6, interstitialAdParameterParcel.f);
    b_2.c(out, objectHeader);
  }

  @SuppressWarnings("javadoc")
  public InterstitialAdParameterParcel readFromParcel(Parcel parcel) {
    // Defaults for fields absent from the parcel: 0, 0.0f, false and null.
    int intValue = 0;
    float floatValue = 0.0f;
    int end = a_2.b(parcel);
    boolean thirdFlag = false;
    boolean secondFlag = false;
    boolean firstFlag = false;
    String text = null;
    while (parcel.dataPosition() < end) {
      int header = a_2.a(parcel);
      switch (a_2.a(header)) {
        case 1:
          intValue = a_2.h(parcel, header);
          break;
        case 2:
          firstFlag = a_2.f(parcel, header);
          break;
        case 3:
          secondFlag = a_2.f(parcel, header);
          break;
        case 4:
          text = a_2.o(parcel, header);
          break;
        case 5:
          thirdFlag = a_2.f(parcel, header);
          break;
        case 6:
          floatValue = a_2.l(parcel, header);
          break;
        // Field numbers outside 1 to 6 go to a_2.e instead of failing, so extra fields do not stop
        // the read.
        default:
          a_2.e(parcel, header);
          break;
      }
    }
    // Finishing exactly on end is the only success; a position past end means a field read overran
    // the block, and the exception carries the parcel.
    if (parcel.dataPosition() == end) {
      // Argument order differs from field numbering: text (field 4) comes before thirdFlag (field
      // 5), and floatValue (field 6) comes last.
      return new InterstitialAdParameterParcel(intValue, firstFlag, secondFlag, text, thirdFlag, floatValue);
    }
    throw new a_2.a_3("Overread allowed size end=" + end, parcel);
  }

  @SuppressWarnings("javadoc")
  public InterstitialAdParameterParcel[] newArrayOf(int size) {
    return new InterstitialAdParameterParcel[size];
  }

  /**
   * Both overrides delegate to the typed methods because the raw Parcelable.Creator signatures
   * return Object.
   */
  @Override
  public Object createFromParcel(Parcel parcel) {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return newArrayOf(size);
  }
}
