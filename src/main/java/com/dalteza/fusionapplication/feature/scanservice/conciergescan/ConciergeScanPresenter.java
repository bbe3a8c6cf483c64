/*
 * Connects the scan screen to ConciergeScanModel. It shows loading before each request and, as the
 * model's listener, hides loading on every callback before telling the view what to show.
 */
package com.dalteza.fusionapplication.feature.scanservice.conciergescan;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.response.qrscan.ScanServiceResponse;
import com.dalteza.fusionapplication.feature.scanservice.ServiceState;
import com.london.fenchurch.R;

public class ConciergeScanPresenter extends BaseContract implements ConciergeScanModel.ScanModelListener {

    private final ConciergeScanModel model;
    private final ScanView view;

    ConciergeScanPresenter(ConciergeScanModel model, ScanView view) {
        this.model = model;
        this.view = view;
    }

    void processScan(String scanUrl, final String inputPassword) {
        view.showLoading();
        this.model.requestScan(scanUrl, inputPassword);
    }

    @Override
    public void onError(String errorResponse) {
        view.hideLoading();
        view.showScanningErrorDialog(errorResponse);
    }

    @Override
    public void onScanResponse(ScanServiceResponse response, String scanHash) {
        view.hideLoading();
        view.displayOutstandingItemAlert(response);
        if (ServiceState.getState(response.currentState) == ServiceState.COMPLETE) {
            view.showError(R.string.scan_service_completed);
        } else {
            view.navigateToScanConfirmation(response, scanHash);
        }
    }


    /**
     * The fragment implements this; showLoading, hideLoading and showError, which the presenter
     * also calls, come from LoadingView.
     */
    interface ScanView extends LoadingView {
        void showScanningErrorDialog(String errorResponse);

        void navigateToScanConfirmation(ScanServiceResponse scanServiceResponse, String scanHash);

        void displayOutstandingItemAlert(ScanServiceResponse response);
    }
}
