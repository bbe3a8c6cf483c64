/*
 * Maps the reply to a location-and-PIN validation onto listener calls. allowAccess true leads to
 * onScanAllowed, which starts scanning, while false passes the response's successMessage to
 * onScanDenied. A null response or an error also ends in onScanDenied, with null or with the
 * error's message. Replies are ignored while no listener is set.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import com.dalteza.fusionapplication.data.model.response.idscanner.ValidateScanLocationResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class ValidateLocationCallback implements ResponseCallback {

    final ScannerInteractor interactor;

    ValidateLocationCallback(ScannerInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onSuccess(Object o) {
        onValidated((ValidateScanLocationResponse) o);
    }

    public void onValidated(ValidateScanLocationResponse response) {
        if (interactor.listener != null && response != null) {
            if (response.allowAccess) {
                interactor.listener.onScanAllowed();
            } else {
                interactor.listener.onScanDenied(response.successMessage);
            }
        } else if (interactor.listener != null) {
            interactor.listener.onScanDenied(null);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (interactor.listener != null) {
            interactor.listener.onScanDenied(error.message);
        }
    }
}
