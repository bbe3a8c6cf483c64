/*
 * Turns the reply to a scan attempt into listener calls. A non-null response is mapped to a
 * scanner model and passed to onAttemptSucceeded. A null response becomes onAttemptFailed with no
 * message, and an error becomes onAttemptFailed with the error's message. Nothing is called while
 * the listener is null.
 */
package com.dalteza.fusionapplication.feature.scanservice.idscanner;

import com.dalteza.fusionapplication.data.model.response.idscanner.AttemptScanLocationResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class AttemptLocationCallback implements ResponseCallback {

    final ScannerInteractor interactor;

    AttemptLocationCallback(ScannerInteractor interactor) {
        this.interactor = interactor;
    }

    @Override
    public void onSuccess(Object o) {
        onAttempted((AttemptScanLocationResponse) o);
    }

    public void onAttempted(AttemptScanLocationResponse response) {
        if (interactor.listener != null && response != null) {
            interactor.listener.onAttemptSucceeded(response.mapToIDScannerModel());
        } else if (interactor.listener != null) {
            interactor.listener.onAttemptFailed(null);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        if (interactor.listener != null) {
            interactor.listener.onAttemptFailed(error.message);
        }
    }
}
