/*
 * Serializes ad size data as eleven numbered fields inside a framed block and acts as its
 * Parcelable.Creator. writeToParcel emits fields 1 to 11 in order. readFromParcel accepts the
 * fields in any order until the recorded end, keeps defaults for missing ones and checks that it
 * stopped exactly on end. Field 8 nests an array of the same type, and reading it goes through
 * AdSizeParcel.CREATOR.
 */
package ads.internal.client.binder;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.ads.internal.client.AdSizeParcel;

import d.b.a.c.h.i.a.a_2;
import d.b.a.c.h.i.a.b_2;

public class AdSizeParcelCreator implements Parcelable.Creator {
  /**
   * Writes an {@link AdSizeParcel} into a pre-existing {@link Parcel} object.
   */
  @SuppressWarnings("javadoc")
  public static void writeToParcel(AdSizeParcel adSizeParcel, Parcel out, int flags) {
    int objectHeader = b_2.a(out);
    // Field numbers must match readFromParcel's case labels; for example, field 6 is written from
    // f and read back into fourthInt.
    b_2.b(out, 1, adSizeParcel.a);
    b_2.a(out, 2, adSizeParcel.b, false);
    b_2.b(out, 3, adSizeParcel.c);
    b_2.b(out, 4, adSizeParcel.d_4);
    b_2.a(out, 5, adSizeParcel.e);
    b_2.b(out, 6, adSizeParcel.f);
    b_2.b(out, 7, adSizeParcel.g);
    // The only write that takes flags, which it passes on for the nested array in field 8.
    b_2.a(out, 8, adSizeParcel.h, flags, false);
    b_2.a(out, 9, adSizeParcel.i);
    b_2.a(out, 10, adSizeParcel.j);
    b_2.a(out, 11, adSizeParcel.k);
    b_2.c(out, objectHeader);
  }

  @SuppressWarnings("javadoc")
  public AdSizeParcel readFromParcel(Parcel parcel) {
    // end bounds the loop below; the values that follow are the defaults for absent fields.
    int end = a_2.b(parcel);
    String text = null;
    int fifthInt = 0;
    int fourthInt = 0;
    AdSizeParcel[] sizes = null;
    boolean fourthFlag = false;
    int thirdInt = 0;
    int secondInt = 0;
    boolean thirdFlag = false;
    int firstInt = 0;
    boolean firstFlag = false;
    boolean secondFlag = false;
    while (parcel.dataPosition() < end) {
      int header = a_2.a(parcel);
      switch (a_2.a(header)) {
        case 1:
          firstInt = a_2.h(parcel, header);
          break;
        case 2:
          text = a_2.o(parcel, header);
          break;
        case 3:
          secondInt = a_2.h(parcel, header);
          break;
        case 4:
          thirdInt = a_2.h(parcel, header);
          break;
        case 5:
          firstFlag = a_2.f(parcel, header);
          break;
        case 6:
          fourthInt = a_2.h(parcel, header);
          break;
        case 7:
          fifthInt = a_2.h(parcel, header);
          break;
        case 8:
          sizes = a_2.b(parcel, header, AdSizeParcel.CREATOR);
          break;
        case 9:
          secondFlag = a_2.f(parcel, header);
          break;
        case 10:
          thirdFlag = a_2.f(parcel, header);
          break;
        case 11:
          fourthFlag = a_2.f(parcel, header);
          break;
        // Unknown field numbers go to a_2.e instead of failing the read.
        default:
          a_2.e(parcel, header);
          break;
      }
    }
    // Any position other than end after the loop means the last field ran past the block, so the
    // read fails with the parcel attached.
    if (parcel.dataPosition() == end) {
      // Arguments follow field order 1 to 11 even though the local names do not: firstFlag holds
      // field 5 and fourthInt holds field 6.
      return new AdSizeParcel(firstInt, text, secondInt, thirdInt, firstFlag, fourthInt, fifthInt, sizes, secondFlag, thirdFlag, fourthFlag);
    }
    throw new a_2.a_3("Overread allowed size end=" + end, parcel);
  }

  /**
   * size is used as given, so a negative value throws NegativeArraySizeException.
   */
  @SuppressWarnings("javadoc")
  public AdSizeParcel[] newArrayOf(int size) {
    return new AdSizeParcel[size];
  }

  @Override
  public Object createFromParcel(Parcel parcel) {
    return readFromParcel(parcel);
  }

  @Override
  public Object[] newArray(int size) {
    return newArrayOf(size);
  }
}
