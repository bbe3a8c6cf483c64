/*
 * Handles the two buttons of the card-change dialog for one subscription and the card the user
 * picked. Confirming asks the presenter's model to send that card with an ACTIVE status, and the
 * reply arrives through SubscriptionActivateCallback. Declining only hides the loading indicator.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import android.content.DialogInterface;

import dialog.DialogActionListener;

class CardChangeClickListener implements DialogActionListener {

    final SubscriptionDetailsPresenter presenter;
    final SubscriptionDetails subscriptionDetails;
    final String cardId;

    CardChangeClickListener(SubscriptionDetailsPresenter presenter, SubscriptionDetails subscriptionDetails, String cardId) {
        this.presenter = presenter;
        this.subscriptionDetails = subscriptionDetails;
        this.cardId = cardId;
    }

    @Override
    public void onPositiveClick(DialogInterface dialogInterface, int i) {
        presenter.model.changeCard(subscriptionDetails, cardId);
    }

    @Override
    public void onNegativeClick(DialogInterface dialogInterface, int i) {
        presenter.view.hideLoading();
    }
}
