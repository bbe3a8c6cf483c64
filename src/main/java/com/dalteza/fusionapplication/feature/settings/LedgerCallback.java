/*
 * Delivers the ledger fetch result to the settings presenter's view. Any non-null response is
 * shown as it is, without checking its contents. A null response or a request error shows the
 * ledger error instead.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class LedgerCallback implements ResponseCallback<WinHmsLedgerResponse> {

    final SettingsPresenter presenter;

    LedgerCallback(SettingsPresenter settingsPresenter) {
        presenter = settingsPresenter;
    }

    @Override
    public void onSuccess(WinHmsLedgerResponse response) {
        handleLedger(response);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        presenter.view.showLedgerError();
    }

    void handleLedger(WinHmsLedgerResponse ledgerResponse) {
        // Only null is rejected here, so a response with empty fields still reaches showLedger.
        if (ledgerResponse != null) {
            presenter.view.showLedger(ledgerResponse);
        } else {
            presenter.view.showLedgerError();
        }
    }
}
