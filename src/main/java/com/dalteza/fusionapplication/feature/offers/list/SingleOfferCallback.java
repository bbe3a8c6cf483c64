/*
 * Receives the repository's answer to a single-offer request. It maps the response the same way
 * the list callback does, then gives the view the first offer, or an error when the response is
 * empty or the request failed.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.offers.OfferModel;
import com.dalteza.fusionapplication.data.model.response.offers.OffersResponse;
import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.util.ArrayList;

class SingleOfferCallback implements ResponseCallback {
    final OffersInteractor interactor;

    SingleOfferCallback(OffersInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onError(ErrorResponse error) {
        // With no view attached the error is dropped and the loading state is left as it is.
        if (interactor.view != null) {
            interactor.view.showError(error.message);
        }
    }

    public void handleSingleOffer(OffersResponse response) {
        // A null response or a missing view ends the call without any view update.
        if (response != null && interactor.view != null) {
            ArrayList<OffersModel> list = new ArrayList<>();

            for (OfferModel model : response) {
                OffersModel offer = model.mapToOffersModel();
                list.add(offer);
            }

            // An empty response is reported as an error. Any further offers are mapped but
            // not shown.
            if (list.isEmpty()) {
                interactor.view.showError("Offer not found");
                return;
            }
            interactor.view.showOfferDetails(list.get(0));
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The success payload must be an OffersResponse, or the cast throws ClassCastException.
        handleSingleOffer((OffersResponse) response);
    }

}
