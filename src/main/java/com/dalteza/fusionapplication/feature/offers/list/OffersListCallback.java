/*
 * Receives the repository's answer to a request for all offers. It maps each OfferModel in the
 * response to an OffersModel and hands the whole list to the interactor's view, or passes an error
 * message on to it.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.offers.OfferModel;
import com.dalteza.fusionapplication.data.model.response.offers.OffersResponse;
import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.util.ArrayList;

class OffersListCallback implements ResponseCallback {
    final OffersInteractor interactor;

    OffersListCallback(OffersInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onError(ErrorResponse error) {
        // With no view attached the error is dropped.
        if (interactor.view != null) {
            interactor.view.showError(error.message);
        }
    }

    public void handleOffers(OffersResponse response) {
        // A null response or a missing view ends the call without any view update.
        if (response != null && interactor.view != null) {
            ArrayList<OffersModel> list = new ArrayList<>();

            // OffersResponse is iterated directly, and each element is an OfferModel.
            for (OfferModel model : response) {
                OffersModel offer = model.mapToOffersModel();
                list.add(offer);
            }

            interactor.view.showOffers(list);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The success payload must be an OffersResponse, or the cast throws ClassCastException.
        handleOffers((OffersResponse) response);
    }

}
