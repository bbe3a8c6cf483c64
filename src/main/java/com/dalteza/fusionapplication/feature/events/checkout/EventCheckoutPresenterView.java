/*
 * Callbacks that a checkout presenter calls on its screen: price updates, messages and errors, a
 * payment challenge with client secret and billing details, completion, loading state and the
 * session list.
 */
package com.dalteza.fusionapplication.feature.events.checkout;

import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;

import java.util.List;

public interface EventCheckoutPresenterView {

    void showMessage(String message);

    void updatePrices(BrivoFenCostItem priceResponseBody);

    void showCheckoutError(String message);

    void showPaymentChallenge(String clientSecret, String billingEmail, String billingFirstName, String billingLastName);

    void onCheckoutComplete();

    void showPaymentError(Integer responseCode, String toastMessage);

    void showLoading();

    void hideLoading();

    void showSessions(List listSessions);
}
