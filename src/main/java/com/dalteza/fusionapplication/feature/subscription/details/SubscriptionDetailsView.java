/*
 * Lists the screen operations the presenter calls, along with the loading show and hide methods
 * inherited from BaseContract.LoadingView. They cover the status panels, the cancel button, the
 * credit card area and two confirmation dialogs, whose button clicks go to the supplied
 * DialogActionListener.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.feature.payment.CardModel;

import dialog.DialogActionListener;

interface SubscriptionDetailsView extends BaseContract.LoadingView {

    void updateSubscriptionDetails(SubscriptionDetails details);

    void showApprovedSubscriptionDetails();

    void showPendingSubscriptionDetails();

    void showCanceledSubscriptionDetails();

    void showActiveSubscriptionDetails();

    /**
     * Takes an Android string resource id as the button label; the presenter passes
     * R.string.cancelled.
     */
    void setCancelButtonDisabled(int stringId);

    void setCancelButtonEnabled();

    void hideCancelButton();

    void showCancelButton();

    void showCreditCardProgressBar();

    void hideCreditCardProgressBar();

    void showCreditCardNotFoundError();

    void hideCreditCardSelector();

    void disableCreditCardChange();

    void showCreditCardDetails(CardModel card);

    void showCancelConfirmDialog(DialogActionListener listener);

    void showUpdateCreditCardDialog(String cardType, DialogActionListener listener);

}
