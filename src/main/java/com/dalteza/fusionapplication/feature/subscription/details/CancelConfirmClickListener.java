/*
 * Handles the two buttons of the cancel-confirmation dialog for one captured subscription.
 * Confirming sends the cancel request through the presenter's model; the result comes back through
 * SubscriptionCancelCallback.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import android.content.DialogInterface;

import dialog.DialogActionListener;

class CancelConfirmClickListener implements DialogActionListener {

    final SubscriptionDetailsPresenter presenter;
    final SubscriptionDetails subscriptionDetails;

    CancelConfirmClickListener(SubscriptionDetailsPresenter presenter, SubscriptionDetails subscriptionDetails) {
        this.presenter = presenter;
        this.subscriptionDetails = subscriptionDetails;
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        presenter.model.cancel(subscriptionDetails);
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {
        // requestCancel showed the loading indicator before opening this dialog, so declining has
        // to hide it again.
        presenter.view.hideLoading();
    }
}
