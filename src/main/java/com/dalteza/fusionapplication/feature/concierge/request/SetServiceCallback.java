/*
 * Handles the reply of setService. A successful SetServiceResponse is turned into a completion
 * view model using the reference id given at construction, and an error passes its message on.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.data.model.response.qrscan.SetServiceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SetServiceCallback implements ResponseCallback<SetServiceResponse> {

    private final ConciergeRequestInteractor model;
    /**
     * This value is not sent with the request. It is kept only to build the completion model.
     */
    private final String referenceId;

    SetServiceCallback(ConciergeRequestInteractor model, String referenceId) {
        this.model = model;
        this.referenceId = referenceId;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (model.callback != null) {
            model.callback.showSetServiceError(error.message);
        }
    }

    @Override
    public void onSuccess(SetServiceResponse data) {
        onSetServiceSuccess(data);
    }

    public void onSetServiceSuccess(SetServiceResponse response) {
        // A null response, or a missing callback, means neither a completion call nor an error
        // call is made.
        if (model.callback != null && response != null) {
            model.callback.showRequestComplete(response.mapToConciergeCompleteViewModel(referenceId));
        }
    }

}
