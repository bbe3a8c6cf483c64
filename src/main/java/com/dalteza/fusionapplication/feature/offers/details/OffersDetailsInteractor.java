/*
 * Builds a redemption request from the offer id, the PIN (null when none) and the custom field
 * values, and submits it through the repository. Results go through OffersResponseCallback to the
 * attached view.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.offers.OffersRequest;
import com.dalteza.fusionapplication.data.repository.OffersRepository;

import app.forms.capture.CaptureFieldsMapper;

import java.util.HashMap;

class OffersDetailsInteractor extends CbreBaseWrapper {

    private final OffersRepository repository;
    /**
     * Package-private so OffersResponseCallback can read it. The presenter sets it, and results
     * are dropped while it is null.
     */
    OffersDetailsView view;

    OffersDetailsInteractor(OffersRepository repository) {
        this.repository = repository;
    }


    void requestOffers(int offerId, String pin, HashMap customFields) {
        OffersRequest request = new OffersRequest(offerId, pin, CaptureFieldsMapper.toCaptureFields(customFields));
        repository.submitOffer(request, new OffersResponseCallback(this));
    }


    void attachView(OffersDetailsView view) {
        this.view = view;
    }
}
