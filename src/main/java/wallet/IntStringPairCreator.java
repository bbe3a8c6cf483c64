/*
 * Reads an IntStringPair back from a parcel, taking field 2 as the int and field 3 as the string,
 * while numbers without a case fall to the default branch.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class IntStringPairCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        // These defaults stand when a field is missing: a parcel without field 2 gives statusCode
        // 0, and one without field 3 gives a null message.
        int statusCode = 0;
        String statusMessage = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 2: {
                    statusCode = SafeParcelReader.v(parcel, header);
                    break;
                }
                case 3: {
                    statusMessage = SafeParcelReader.f(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.A(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        return new IntStringPair(statusCode, statusMessage);
    }

    @Override
    public final Object[] newArray(int size) {
        return new IntStringPair[size];
    }
}
