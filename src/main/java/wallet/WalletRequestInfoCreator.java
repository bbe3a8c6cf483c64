/*
 * Rebuilds a WalletRequestInfo from a parcel: field 1 is an int, 2 and 3 are strings, and 4 is a
 * CommonWalletObject built through its CREATOR. Reading runs until the data position reaches end,
 * and unknown numbers fall to the default branch.
 */
package wallet;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.wallet.wobs.CommonWalletObject;

public final class WalletRequestInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        String stringField2 = null;
        CommonWalletObject commonWalletObject = null;
        // An absent field 1 leaves 0, and absent strings and object stay null.
        int intField1 = 0;
        String stringField3 = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 1: {
                    intField1 = SafeParcelReader.v(parcel, header);
                    break;
                }
                case 2: {
                    stringField2 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 3: {
                    stringField3 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 4: {
                    commonWalletObject = (CommonWalletObject)SafeParcelReader.e(parcel, header, CommonWalletObject.CREATOR);
                    break;
                }
                default: {
                    SafeParcelReader.A(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // The constructor takes values in field order 1 to 4, though the locals are declared in a
        // different order.
        return new WalletRequestInfo(intField1, stringField2, stringField3, commonWalletObject);
    }

    @Override
    public final Object[] newArray(int size) {
        return new WalletRequestInfo[size];
    }
}
