/*
 * Turns the reply to the location-list request into listener calls. A non-null list is converted
 * to scan locations by the interactor and passed to onLocationsLoaded, while an error or a null
 * response becomes onLoadFailed. The reply is dropped while no listener is set.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class LoadLocationsCallback implements ResponseCallback {
    final ScannerInteractor interactor;

    LoadLocationsCallback(ScannerInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onSuccess(Object o) {
        onLocationsLoaded((CBREList) o);
    }

    public void onLocationsLoaded(CBREList response) {
        // A null response is reported as a failed load.
        if (interactor.listener != null && response != null) {
            interactor.listener.onLocationsLoaded(interactor.toLocations(response));
        } else if (interactor.listener != null) {
            interactor.listener.onLoadFailed();
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (interactor.listener != null) {
            interactor.listener.onLoadFailed();
        }
    }
}
