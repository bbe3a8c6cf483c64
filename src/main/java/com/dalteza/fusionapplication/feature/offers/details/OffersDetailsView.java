/*
 * The two outcomes of a redemption request, implemented by the presenter.
 */
package com.dalteza.fusionapplication.feature.offers.details;

import com.dalteza.fusionapplication.feature.offers.OffersModel;

interface OffersDetailsView {

    void showSuccess(String message, OffersModel offer);

    void showError(String message);
}
