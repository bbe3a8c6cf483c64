/*
 * Sits between the fragment and the interactor. It registers itself as the interactor's view and
 * forwards results to the fragment. For redemption, it chooses between the PIN dialog and an
 * immediate request.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.util.HashMap;

class OffersDetailsPresenter extends BaseContract implements OffersDetailsView {

    private final OfferDetailsFragment fragment;
    private final OffersDetailsInteractor interactor;


    OffersDetailsPresenter(OfferDetailsFragment fragment, OffersDetailsInteractor interactor) {
        this.fragment = fragment;
        this.interactor = interactor;
        interactor.attachView(this);
    }

    @Override
    public void showSuccess(String message, OffersModel items) {
        fragment.showSuccessMessage(message);
    }

    void loadOffer(int offerId, boolean hasPin, HashMap customFields) {
        if (hasPin) {
            fragment.displayRedeemPINDialog();
        } else {
            // No-PIN offers send a null PIN. The loading indicator is later hidden by the fragment
            // when the result arrives.
            interactor.requestOffers(offerId, null, customFields);
            fragment.showLoading();
        }
    }

    void redeemOffer(int offerId, String pin, HashMap customFields) {
        interactor.requestOffers(offerId, pin, customFields);
    }

    @Override
    public void showError(String message) {
        fragment.showErrorMessage(message);
    }
}
