/*
 * Passes the result of retrieving a subscription by id, which SubscriptionDetailsModel.loadDetails
 * requests, to the model's listener. A successful response is mapped to SubscriptionDetails and
 * given to onDetailsRetrieved. Errors call onRetrieveError without the error body, and nothing
 * happens when no listener is set.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionRetrieveResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SubscriptionRetrieveCallback implements ResponseCallback {

    final SubscriptionDetailsModel presenter;

    SubscriptionRetrieveCallback(SubscriptionDetailsModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse result) {
        if (presenter.listener != null) {
            presenter.listener.onRetrieveError();
        }
    }

    public void handleRetrieved(SubscriptionRetrieveResponse response) {
        if (presenter.listener != null) {
            presenter.listener.onDetailsRetrieved(response.mapToSubscriptionDetails());
        }
    }

    @Override
    public void onSuccess(Object message) {
        handleRetrieved((SubscriptionRetrieveResponse) message);
    }
}
