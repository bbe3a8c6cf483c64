/*
 * Rebuilds a FullWalletDetails from a parcel by reading numbered fields until the data position
 * reaches end, then passing them to the constructor. Each local starts as null and changes only
 * when its number turns up, so an absent field stays null and a number seen twice keeps the later
 * value. newArray supplies typed arrays for the Parcelable.Creator contract.
 */
package wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.identity.intents.model.UserAddress;

public final class FullWalletDetailsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // end bounds the loop below, which runs while the parcel's data position is before it, and
        // is handed back to SafeParcelReader.k once the loop ends.
        int end = SafeParcelReader.B(parcel);
        String stringField1 = null;
        CardParameters cardParameters = null;
        UserAddress userAddress = null;
        IntStringPair intStringPair = null;
        String stringField5 = null;
        Bundle bundleField6 = null;
        String stringField7 = null;
        Bundle bundleField8 = null;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            // The switch works on the number derived from each header: 1, 5 and 7 are strings, 2
            // to 4 nested objects built through their own CREATOR, and 6 and 8 bundles.
            switch(SafeParcelReader.l(header)) {
                case 1: {
                    stringField1 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 2: {
                    cardParameters = (CardParameters)SafeParcelReader.e(parcel, header, CardParameters.CREATOR);
                    break;
                }
                case 3: {
                    userAddress = (UserAddress)SafeParcelReader.e(parcel, header, UserAddress.CREATOR);
                    break;
                }
                case 4: {
                    intStringPair = (IntStringPair)SafeParcelReader.e(parcel, header, IntStringPair.CREATOR);
                    break;
                }
                case 5: {
                    stringField5 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 6: {
                    bundleField6 = SafeParcelReader.a(parcel, header);
                    break;
                }
                case 7: {
                    stringField7 = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 8: {
                    bundleField8 = SafeParcelReader.a(parcel, header);
                    break;
                }
                // Numbers with no case, such as 0 or 9, land here and leave every local unchanged.
                default: {
                    SafeParcelReader.A(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // Arguments go in field-number order 1 to 8, so the constructor's parameter order has to
        // stay aligned with it.
        return new FullWalletDetails(stringField1, cardParameters, userAddress, intStringPair, stringField5, bundleField6, stringField7, bundleField8);
    }

    @Override
    public final Object[] newArray(int size) {
        return new FullWalletDetails[size];
    }
}
