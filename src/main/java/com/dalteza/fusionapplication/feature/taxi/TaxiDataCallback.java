/*
 * Connects a repository refresh back to the interactor. An error passes its message to the
 * interactor's listener. A successful list goes through TaxiInteractor.toViewModel to become a
 * TaxiViewModel, which is then given to the same listener. The listener field is read when the
 * response arrives, not when the callback is created.
 */
package com.dalteza.fusionapplication.feature.taxi;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.response.taxi.TaxiDataModel;

import app.network.ErrorResponse;

class TaxiDataCallback implements ResponseCallback<CBREList<TaxiDataModel>> {

    final TaxiInteractor interactor;

    TaxiDataCallback(TaxiInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onError(ErrorResponse error) {
        interactor.listener.showError(error.message);
    }

    @Override
    public void onSuccess(CBREList<TaxiDataModel> data) {
        interactor.listener.showTaxiViewModel(TaxiInteractor.toViewModel(interactor, data));
    }
}
