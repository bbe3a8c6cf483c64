/*
 * Receives the repository's result for one scan request and passes it to the owning model's
 * listener, when one is set. A failure forwards the error's message, and a success forwards the
 * response together with the hash of the original request.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import com.dalteza.fusionapplication.data.model.request.qrscan.GetScanServiceRequest;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class ScanServiceCallback implements ResponseCallback {

    final ConciergeScanModel model;
    /**
     * Kept so that handleResponse returns the hash that was sent in the request, not a value taken
     * from the response.
     */
    final GetScanServiceRequest request;

    ScanServiceCallback(ConciergeScanModel model, GetScanServiceRequest request) {
        this.model = model;
        this.request = request;
    }

    @Override
    public void onError(ErrorResponse errorBean) {
        // With no listener set, the error is dropped without any report.
        if(this.model.listener!=null)
            this.model.listener.onError(errorBean.message);
    }

    public void handleResponse(ScanServiceResponse response){

        if (response != null) {
            if(this.model.listener!=null) {
                this.model.listener.onScanResponse(response, this.request.hash);
            }
        } else if(this.model.listener!=null) {
            this.model.listener.onError(null);
        }

    }

    @Override
    public void onSuccess(Object response) {
        // A non-ScanServiceResponse result throws ClassCastException here. A null result passes
        // the cast and is reported as an error.
        handleResponse((ScanServiceResponse) response);
    }
}
