/*
 * Passes the result of an endpoint setup transaction to the registration presenter's listener.
 * Completion is sent as update code 102 and failure as 103; HidRegistrationFragment.onUpdate turns
 * these into its success and failure handling.
 */
package com.dalteza.fusionapplication.feature.hid.registration;

import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

class EndpointSetupCallback implements OrigoMobileKeysCallback {
    final HidRegistrationPresenter presenter;

    EndpointSetupCallback(HidRegistrationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        this.presenter.listener.onUpdate(102);
    }

    @Override
    public void handleMobileKeysTransactionFailed(OrigoMobileKeysException e) {
        this.presenter.listener.onUpdate(103);
    }
}
