/*
 * Passes the result of a subscription update that sets a CANCELLED status, which
 * SubscriptionDetailsModel.cancel sends, to the model's listener. On success the mapped
 * SubscriptionDetails goes to onCancelled; on failure onCancelError is called and the error body
 * is discarded. Nothing happens when no listener is set.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionDetailsResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SubscriptionCancelCallback implements ResponseCallback {

    final SubscriptionDetailsModel presenter;

    SubscriptionCancelCallback(SubscriptionDetailsModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse result) {
        if (presenter.listener != null) {
            presenter.listener.onCancelError();
        }
    }

    public void handleCancelResponse(SubscriptionDetailsResponse response) {
        if (presenter.listener != null) {
            presenter.listener.onCancelled(response.mapToSubscriptionDetails());
        }
    }

    @Override
    public void onSuccess(Object message) {
        handleCancelResponse((SubscriptionDetailsResponse) message);
    }
}
