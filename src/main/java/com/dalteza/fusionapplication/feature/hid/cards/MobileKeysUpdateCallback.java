/*
 * Reports the result of an endpoint update to the presenter's listener. Completion sends 104,
 * which makes the fragment mark setup complete and sync keys. Failure sends 105 before its error
 * code is switched on, and progress events are ignored.
 */
package com.dalteza.fusionapplication.feature.hid.cards;

import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoMobileKeysProgressCallback;
import com.selbevia.origo.api.OrigoProgressEvent;

class MobileKeysUpdateCallback implements OrigoMobileKeysProgressCallback {

    final HidCardsPresenter presenter;

    MobileKeysUpdateCallback(HidCardsPresenter presenter) { this.presenter = presenter; }

    @Override
    public void handleMobileKeysTransactionProgress(final OrigoProgressEvent origoProgressEvent) {
    }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        presenter.listener.onUpdate(104);
    }

    @Override
    public void handleMobileKeysTransactionFailed(final OrigoMobileKeysException exception) {
        presenter.listener.onUpdate(105);
        switch (exception.getErrorCode()) {
            case ENDPOINT_NOT_SETUP:
                break;
            default:
                break;
        }
    }
}
