/*
 * Rebuilds a TokenizationParameters from a parcel: fields 2 and 3 are strings, field 4 an int, and
 * any other number falls to the default branch.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class TokenizationParametersCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        String stringField2 = null;
        // intField4 keeps 0, and the strings stay null, when their field is missing.
        int intField4 = 0;
        String stringField3 = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 2: {
                    stringField2 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 3: {
                    stringField3 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 4: {
                    intField4 = SafeParcelReader.v(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.A(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // The constructor takes the strings before the int, in field-number order 2, 3, 4,
        // regardless of the order the locals are declared.
        return new TokenizationParameters(stringField2, stringField3, intField4);
    }

    @Override
    public final Object[] newArray(int size) {
        return new TokenizationParameters[size];
    }
}
