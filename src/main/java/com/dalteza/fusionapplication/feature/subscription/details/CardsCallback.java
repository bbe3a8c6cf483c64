/*
 * Forwards the result of the card-list request to the listener registered on the model. The field
 * is named presenter but holds the SubscriptionDetailsModel. If no listener is set, the result is
 * silently dropped.
 */
package com.dalteza.fusionapplication.feature.subscription.details;

import com.dalteza.fusionapplication.data.ResponseCallback;

import java.util.List;

import app.network.ErrorResponse;

class CardsCallback implements ResponseCallback {

    final SubscriptionDetailsModel presenter;

    CardsCallback(SubscriptionDetailsModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse result) {
        if (presenter.listener != null) {
            presenter.listener.onCardError(result.message);
        }
    }

    public void handleCards(List cards) {
        if (presenter.listener != null) {
            presenter.listener.onCardsLoaded(cards);
        }
    }

    @Override
    public void onSuccess(Object message) {
        // The response body is cast to a raw List without checks, so its elements reach
        // onCardsLoaded unchanged.
        handleCards((List) message);
    }
}
