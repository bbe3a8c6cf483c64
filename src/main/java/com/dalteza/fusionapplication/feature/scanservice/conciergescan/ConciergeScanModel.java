/*
 * Turns scanned QR text into a GetScanServiceRequest and sends it through
 * ServiceRequestRepository, with a ScanServiceCallback that reports the outcome to the listener.
 * The listener field is package-visible so the callback can read it. It must be set with
 * setListener before requestScan; otherwise both results and errors are dropped.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.qrscan.GetScanServiceRequest;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.data.repository.ServiceRequestRepository;
import com.google.gson.Gson;

public class ConciergeScanModel  extends CbreBaseWrapper {

    private final ServiceRequestRepository repository;
    ScanModelListener listener;

    interface ScanModelListener {

        void  onScanResponse(ScanServiceResponse response, String scanHash);
        void onError(String error);
    }

    ConciergeScanModel(ServiceRequestRepository repository) {
        this.repository = repository;
    }

    /**
     * Expects sessionEndpoint to be JSON with id and hash keys. Any exception while parsing or
     * while building and sending the request, such as text that is not JSON, is reported as
     * onError(null) and is not thrown to the caller.
     */
    void requestScan(String sessionEndpoint, String inputPassword) {

        try{
            ConciergeQRModel scanQRModel = new Gson().fromJson(sessionEndpoint, ConciergeQRModel.class);
            GetScanServiceRequest request = new GetScanServiceRequest();
            request.serviceRequestId = scanQRModel.id;
            request.hash = scanQRModel.hash;
            request.password = inputPassword;
            this.repository.getServiceRequest(request, new ScanServiceCallback(this, request));
        }catch (Exception e){
            if(listener != null){
                listener.onError(null);
            }
        }


    }

    public void setListener(ScanModelListener listener) {
        this.listener = listener;
    }
}
