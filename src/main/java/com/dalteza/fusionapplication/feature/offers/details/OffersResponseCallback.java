/*
 * Receives the repository result and passes it to the interactor's current view. It does nothing
 * when no view is attached.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.offers.OffersResponse;

import app.network.ErrorResponse;

class OffersResponseCallback implements ResponseCallback {

    final OffersDetailsInteractor interactor;

    OffersResponseCallback(OffersDetailsInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        if (interactor.view != null) {
            interactor.view.showError(errorResponse.message);
        }
    }

    public void handleResponse(OffersResponse response) {
        if (response != null && interactor.view != null) {
            // Only the first entry of the response is mapped to an OffersModel.
            interactor.view.showSuccess(response.successMessage, response.get(0).mapToOffersModel());
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The cast expects an OffersResponse; any other type throws ClassCastException.
        handleResponse((OffersResponse) response);
    }
}
