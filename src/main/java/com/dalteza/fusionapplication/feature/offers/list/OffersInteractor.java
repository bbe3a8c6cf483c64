/*
 * Starts offer loads for the presenter: loadOffers fetches every offer and loadOffer fetches one
 * by id. Each request gets a fresh callback that reports back through the view set by setView.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.offers.OffersRequest;
import com.dalteza.fusionapplication.data.repository.OffersRepository;

class OffersInteractor extends CbreBaseWrapper {
    /**
     * Package-visible so the callbacks can read it; it is null until setView runs, and the
     * callbacks check for that.
     */
    OffersListView view;
    private final OffersRepository repository;

    OffersInteractor(OffersRepository repository) {
        this.repository = repository;
    }

    void setView(OffersListView view) {
        this.view = view;
    }

    void loadOffers() {
        repository.getAllOffers(new OffersListCallback(this));
    }

    void loadOffer(int id) {
        // The request carries only the id; the other two arguments are passed as an empty string
        // and null.
        OffersRequest request = new OffersRequest(id, "", null);
        repository.getOffer(request, new SingleOfferCallback(this));
    }

}
