/*
 * Turns the repository's reply to the history request into calls on the model's listener.
 * onSuccess hands the list to handleHistoryResponse, which maps each entry before reporting it,
 * and onError reports failure. Both paths read the model's listener when the reply arrives, so it
 * must be set first; a null listener drops the result.
 */
package com.dalteza.fusionapplication.feature.subscription.history;

import com.dalteza.fusionapplication.data.model.response.subscription.SubscriptionHistoryResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import java.util.ArrayList;

import app.network.ErrorResponse;

/**
 * Reports the result of the subscription history request to the listener of the
 * {@link SubscriptionHistoryModel}.
 */
class HistoryResponseCallback implements ResponseCallback {

    final SubscriptionHistoryModel model;

    HistoryResponseCallback(SubscriptionHistoryModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(Object response) {
        this.handleHistoryResponse((ArrayList) response);
    }

    @Override
    public void onError(ErrorResponse response) {
        if (this.model.listener != null)
            this.model.listener.onHistoryFailed();
    }

    /**
     * Handle the response received from the API.
     */
    @SuppressWarnings("all")
    public void handleHistoryResponse(ArrayList response) {
        if (this.model.listener != null) {
            ArrayList subscriptionModels = new ArrayList<>();
            // Each element is cast to SubscriptionHistoryResponse and mapped in order; an empty
            // reply still reaches onHistoryReceived as an empty list.
            for(SubscriptionHistoryResponse itm : (ArrayList<SubscriptionHistoryResponse>) response)
                subscriptionModels.add(itm.mapToSubscriptionModel());

            this.model.listener.onHistoryReceived(subscriptionModels);
        }
    }
}
