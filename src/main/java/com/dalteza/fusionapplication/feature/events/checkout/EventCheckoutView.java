/*
 * Screen contract for event checkout. It adds callbacks to the base loading view for prices, the
 * chosen card or an unknown payment provider, a payment challenge, booking success, accepted terms
 * and payment errors.
 */
package com.dalteza.fusionapplication.feature.events.checkout;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod;

public interface EventCheckoutView extends BaseContract.LoadingView {

    void updatePrices(BrivoFenCostItem costBreakdown);

    void presentCard(PaymentMethod.CardMethod cardMethod);

    void presentUnknownPaymentProvider();

    void presentPaymentChallenge(String clientSecret, String billingEmail, String billingFirstName, String billingLastName);

    void eventBookedSuccessfully(String orderMessage);

    void onTnCsAccepted();

    void onShowPaymentError(Integer responseCode, String message);
}
