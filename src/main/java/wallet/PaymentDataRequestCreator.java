/*
 * Rebuilds a PaymentDataRequest from a parcel, reading the field numbers 1 to 11 that
 * PaymentDataRequest.writeToParcel emits and passing them to the full constructor in that order.
 * Reading runs while the data position is before end, and each header's number selects the local
 * to fill. Nested objects are built by the CREATOR of their own class.
 */
package wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class PaymentDataRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.B(parcel);
        CardRequirements cardRequirements = null;
        PaymentMethodList shippingOptions = null;
        ArrayList allowedPaymentMethods = null;
        VersionedBundle tokenizationData = null;
        MerchantKey transactionInfo = null;
        String paymentDataRequestJson = null;
        Bundle extras = null;
        // billingAddressRequired defaults to true, like the private no-argument constructor of
        // PaymentDataRequest, so a parcel lacking field 9 still yields true; the other three
        // booleans default to false.
        boolean billingAddressRequired = true;
        boolean emailRequired = false;
        boolean shippingAddressRequired = false;
        boolean phoneNumberRequired = false;
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.t(parcel);
            switch(SafeParcelReader.l(header)) {
                case 1: {
                    emailRequired = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 2: {
                    shippingAddressRequired = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 3: {
                    cardRequirements = (CardRequirements)SafeParcelReader.e(parcel, header, CardRequirements.CREATOR);
                    break;
                }
                case 4: {
                    phoneNumberRequired = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 5: {
                    shippingOptions = (PaymentMethodList)SafeParcelReader.e(parcel, header, PaymentMethodList.CREATOR);
                    break;
                }
                case 6: {
                    allowedPaymentMethods = SafeParcelReader.d(parcel, header);
                    break;
                }
                case 7: {
                    tokenizationData = (VersionedBundle)SafeParcelReader.e(parcel, header, VersionedBundle.CREATOR);
                    break;
                }
                case 8: {
                    transactionInfo = (MerchantKey)SafeParcelReader.e(parcel, header, MerchantKey.CREATOR);
                    break;
                }
                case 9: {
                    billingAddressRequired = SafeParcelReader.m(parcel, header);
                    break;
                }
                case 10: {
                    paymentDataRequestJson = SafeParcelReader.f(parcel, header);
                    break;
                }
                case 11: {
                    extras = SafeParcelReader.a(parcel, header);
                    break;
                }
                // Numbers outside 1 to 11 match no case and leave every local unchanged.
                default: {
                    SafeParcelReader.A(parcel, header);
                }
            }
        }
        SafeParcelReader.k(parcel, end);
        // The arguments follow field-number order, so adding a field means a new case here, a new
        // write call in PaymentDataRequest and a new constructor parameter in the same position.
        return new PaymentDataRequest(emailRequired, shippingAddressRequired, cardRequirements, phoneNumberRequired, shippingOptions, allowedPaymentMethods, tokenizationData, transactionInfo, billingAddressRequired, paymentDataRequestJson, extras);
    }

    @Override
    public final Object[] newArray(int size) {
        return new PaymentDataRequest[size];
    }
}
