/*
 * Wraps one PaymentDataRequest and, in build, checks required parts before handing that same
 * object back.
 */
package wallet;

import androidx.annotation.RecentlyNonNull;

@Deprecated
public final class PaymentDataRequestBuilder {
    final PaymentDataRequest request;

    @RecentlyNonNull
    public PaymentDataRequest build() {
        // The checks run only for requests without JSON: allowed payment methods and card
        // requirements are each passed to a_2.l, and transaction info is passed too only when
        // tokenization data is set.
        PaymentDataRequest request = this.request;
        if(request.paymentDataRequestJson == null) {
            com.google.android.gms.common.internal.a_2.l(request.allowedPaymentMethods, "Allowed payment methods must be set! You can set it through addAllowedPaymentMethod() or addAllowedPaymentMethods() in the PaymentDataRequest Builder.");
            com.google.android.gms.common.internal.a_2.l(this.request.cardRequirements, "Card requirements must be set!");
            PaymentDataRequest checked = this.request;
            if(checked.tokenizationData != null) {
                com.google.android.gms.common.internal.a_2.l(checked.transactionInfo, "Transaction info must be set if paymentMethodTokenizationParameters is set!");
            }
        }
        return this.request;
    }

    PaymentDataRequestBuilder(PaymentDataRequest request, ReservedHelper helper) {
        this.request = request;
    }
}
