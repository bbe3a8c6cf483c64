/*
 * exportLogs answers later, through the nested KSPDFCallback, with the generated PDF's data model.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.logging.model.KSPDFDataModel;

/**
 * Exports the SDK's logs as a PDF file.
 */
public interface KSLoggingInteractor {
    void exportLogs(KSPDFCallback callback);

    interface KSPDFCallback {
        void onPdfGenerated(KSPDFDataModel model);
    }
}
