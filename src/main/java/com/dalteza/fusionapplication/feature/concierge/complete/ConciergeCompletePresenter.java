/*
 * Passes a finished request's data to its view. The presenter keeps the view and model it was
 * built with, and showCompleteInfo hands over the QR code address, banner address, service name
 * and banner text in one call.
 */
package com.dalteza.fusionapplication.feature.concierge.complete;

import com.dalteza.fusionapplication.common.base.BaseContract;

class ConciergeCompletePresenter extends BaseContract {
    private final ConciergeCompleteView view;
    private final ConciergeCompleteViewModel model;

    interface ConciergeCompleteView {
        void displayQRCodeAndTitle(String qrCodeUrl, String bannerUrl, String serviceName, String bannerBoardText);
    }

    ConciergeCompletePresenter(ConciergeCompleteView view, ConciergeCompleteViewModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * With a null model nothing is passed, so the view keeps its layout defaults.
     */
    void showCompleteInfo() {
        if (model != null) {
            view.displayQRCodeAndTitle(model.qrCodeUrl, model.bannerURL, model.serviceName, model.bannerBoardText);
        }
    }
}
