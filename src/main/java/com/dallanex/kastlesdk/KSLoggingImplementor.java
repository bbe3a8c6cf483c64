/*
 * Keeps the caller's callback, starts the PDF export job with the manager's app context, and
 * relays the model when onPdfGenerated runs.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;

/**
 * Starts {@link KSPDFJobService} and hands its result to the callback of the last export.
 */
class KSLoggingImplementor implements KSLoggingInteractor {

    private KSPDFCallback callback;

    KSLoggingImplementor() {
    }

    @Override
    public void exportLogs(KSPDFCallback callback) {
        // Only one callback is kept: a second export started before the first finishes replaces
        // it.
        this.callback = callback;
        KSPDFJobService.startExport(DallanexManager.getInstance().getAppContext());
    }

    void onPdfGenerated(KSPDFDataModel model) {
        if (callback != null) callback.onPdfGenerated(model);
    }
}
