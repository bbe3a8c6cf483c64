/*
 * The three results the offer callbacks deliver: an error message, a list of offers or a single
 * offer.
 */
package com.dalteza.fusionapplication.feature.offers.list;

import com.dalteza.fusionapplication.feature.offers.OffersModel;

import java.util.ArrayList;

interface OffersListView {
    void showError(String message);
    void showOffers(ArrayList<OffersModel> offers);
    void showOfferDetails(OffersModel offer);
}
