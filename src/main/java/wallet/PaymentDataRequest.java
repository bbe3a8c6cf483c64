/*
 * Carries the settings of a payment data request and writes them to a parcel as fields 1 to 11,
 * which PaymentDataRequestCreator reads back under the same numbers. Instances come three ways:
 * newBuilder wraps an empty request in a builder, fromJson fills only the JSON string through that
 * builder, and the package-private full constructor serves the creator. A builder and the request
 * it wraps share one object, so build hands back the very instance the builder was filling.
 */
package wallet;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import java.util.ArrayList;

public final class PaymentDataRequest extends dc.a_2 {
    @RecentlyNonNull
    public static final Parcelable.Creator<PaymentDataRequest> CREATOR;
    boolean billingAddressRequired;
    boolean emailRequired;
    CardRequirements cardRequirements;
    boolean shippingAddressRequired;
    boolean phoneNumberRequired;
    PaymentMethodList shippingOptions;
    ArrayList allowedPaymentMethods;
    VersionedBundle tokenizationData;
    MerchantKey transactionInfo;
    String paymentDataRequestJson;
    Bundle extras;

    static {
        CREATOR = new PaymentDataRequestCreator();
    }

    /**
     * billingAddressRequired starts true here, matching the creator's default of true when field 9
     * is absent, while the other booleans start false.
     */
    private PaymentDataRequest() {
        super();
        this.billingAddressRequired = true;
    }

    @RecentlyNonNull
    public static PaymentDataRequest fromJson(@RecentlyNonNull String paymentDataRequestJson) {
        PaymentDataRequestBuilder builder = PaymentDataRequest.newBuilder();
        // What gets stored is the value a_2.l returns, cast to String; the message passed names
        // the null case.
        String checkedJson = (String) com.google.android.gms.common.internal.a_2.l(paymentDataRequestJson, "paymentDataRequestJson cannot be null!");
        builder.request.paymentDataRequestJson = checkedJson;
        // If the stored JSON is non-null, build skips all its checks, so the request comes back
        // with that JSON, billingAddressRequired true and every other field at its Java default.
        return builder.build();
    }

    @Deprecated
    @RecentlyNonNull
    public static PaymentDataRequestBuilder newBuilder() {
        return new PaymentDataRequestBuilder(new PaymentDataRequest(), null);
    }

    @Override
    public void writeToParcel(@RecentlyNonNull Parcel parcel, int flags) {
        // Numbers follow the full constructor's parameter order 1 to 11, and each must match the
        // case that reads it in PaymentDataRequestCreator.
        int start = dc.b_2.a(parcel);
        dc.b_2.c(parcel, 1, this.emailRequired);
        dc.b_2.c(parcel, 2, this.shippingAddressRequired);
        dc.b_2.r(parcel, 3, this.cardRequirements, flags, false);
        dc.b_2.c(parcel, 4, this.phoneNumberRequired);
        dc.b_2.r(parcel, 5, this.shippingOptions, flags, false);
        dc.b_2.o(parcel, 6, this.allowedPaymentMethods, false);
        dc.b_2.r(parcel, 7, this.tokenizationData, flags, false);
        dc.b_2.r(parcel, 8, this.transactionInfo, flags, false);
        dc.b_2.c(parcel, 9, this.billingAddressRequired);
        dc.b_2.t(parcel, 10, this.paymentDataRequestJson, false);
        dc.b_2.e(parcel, 11, this.extras, false);
        dc.b_2.b(parcel, start);
    }

    PaymentDataRequest(boolean emailRequired, boolean shippingAddressRequired, CardRequirements cardRequirements, boolean phoneNumberRequired, PaymentMethodList shippingOptions, ArrayList allowedPaymentMethods, VersionedBundle tokenizationData, MerchantKey transactionInfo, boolean billingAddressRequired, String paymentDataRequestJson, Bundle extras) {
        super();
        this.emailRequired = emailRequired;
        this.shippingAddressRequired = shippingAddressRequired;
        this.cardRequirements = cardRequirements;
        this.phoneNumberRequired = phoneNumberRequired;
        this.shippingOptions = shippingOptions;
        this.allowedPaymentMethods = allowedPaymentMethods;
        this.tokenizationData = tokenizationData;
        this.transactionInfo = transactionInfo;
        this.billingAddressRequired = billingAddressRequired;
        this.paymentDataRequestJson = paymentDataRequestJson;
        this.extras = extras;
    }
}
