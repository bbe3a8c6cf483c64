/*
 * Passes the result of a subscription update that sets an ACTIVE status, which
 * SubscriptionDetailsModel.changeCard sends, to the model's listener. On success the response is
 * mapped to SubscriptionDetails and passed to onActivated; on failure onActivateError is called
 * and the error body is ignored. With no listener set, both outcomes are dropped.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionDetailsResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SubscriptionActivateCallback implements ResponseCallback {

    final SubscriptionDetailsModel presenter;

    SubscriptionActivateCallback(SubscriptionDetailsModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse result) {
        if (presenter.listener != null) {
            presenter.listener.onActivateError();
        }
    }

    public void handleActivateResponse(SubscriptionDetailsResponse response) {
        if (presenter.listener != null) {
            presenter.listener.onActivated(response.mapToSubscriptionDetails());
        }
    }

    @Override
    public void onSuccess(Object message) {
        handleActivateResponse((SubscriptionDetailsResponse) message);
    }
}
