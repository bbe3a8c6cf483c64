/*
 * Connects the list fragment to the interactor and registers itself as the interactor's view in
 * its constructor. loadOffers shows the loading state and picks a single-offer or whole-list
 * request by id. Each callback hides the loading state and then shows an alert, opens one offer's
 * details, or formats the limit and button text of every offer before the fragment displays the
 * list.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl;
import com.dalteza.fusionapplication.feature.offers.OffersModel;
import com.london.fenchurch.R;
import offers.OfferTypes;

import java.util.ArrayList;

class OffersPresenter extends BaseContract implements OffersListView {
    private OffersListFragment fragment;
    private OffersInteractor interactor;
    private ResourceProviderImpl resources;

    OffersPresenter(OffersListFragment fragment, OffersInteractor interactor) {
        this.fragment = fragment;
        this.interactor = interactor;
        this.interactor.setView(this);
        this.resources = ResourceProviderImpl.getInstance();
    }

    /**
     * For example, a LIMITED offer with userRedemptionRemaining 3 gets the offers_left string
     * formatted with 3; any other type gets the unlimited text. offerType must be non-null.
     */
    private void formatLimit(OffersModel offer) {
        if (offer.offerType.equalsIgnoreCase(OfferTypes.LIMITED)) {
            offer.offerLimitDisplay = String.format(resources.getString(R.string.offers_left), offer.userRedemptionRemaining);
        } else {
            offer.offerLimitDisplay = resources.getString(R.string.offers_unlimited);
        }
    }

    /**
     * The redeemed label is used only for a LIMITED offer with 0 redemptions left; the adapter
     * then replaces this text on bind according to redeemable.
     */
    private void formatRedeemButton(OffersModel offer) {
        if (offer.offerType.equalsIgnoreCase(OfferTypes.LIMITED)
            && offer.userRedemptionRemaining == 0) {
            offer.redeemButtonDisplay = resources.getString(R.string.offers_redeemed);
        } else {
            offer.redeemButtonDisplay = resources.getString(R.string.offers_redeem);
        }
    }

    @Override
    public void showError(String message) {
        fragment.hideLoading();
        fragment.displayAlert(message);
    }

    /* fragment interactions */
    void loadOffers(int offerId) {
        fragment.showLoading();
        // An id of 0 or less loads the whole list.
        if (offerId > 0) {
            interactor.loadOffer(offerId);
        } else {
            interactor.loadOffers();
        }
    }

    @Override
    public void showOfferDetails(OffersModel offer) {
        fragment.hideLoading();
        // A single offer goes to the details screen without formatLimit or formatRedeemButton
        // being applied.
        fragment.displayOneOffer(offer);
    }

    /* callback interactions */
    @Override
    public void showOffers(ArrayList<OffersModel> offers) {
        fragment.hideLoading();

        // With a null list the loading state is hidden but nothing is shown.
        if (offers != null) {
            for (OffersModel offer : offers) {
                formatLimit(offer);
                formatRedeemButton(offer);
            }

            fragment.displayOffersList(offers);
        }
    }
}
