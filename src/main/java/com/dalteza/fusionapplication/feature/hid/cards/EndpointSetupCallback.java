/*
 * Turns the result of an endpoint setup call into update codes for the presenter's listener.
 * Completion sends 102, failure sends 103, and the exception itself is not passed on.
 */
package com.dalteza.fusionapplication.feature.hid.cards;

import com.selbevia.origo.api.OrigoMobileKeysCallback;
import com.selbevia.origo.api.OrigoMobileKeysException;

class EndpointSetupCallback implements OrigoMobileKeysCallback {

    final HidCardsPresenter presenter;

    EndpointSetupCallback(HidCardsPresenter presenter) { this.presenter = presenter; }

    @Override
    public void handleMobileKeysTransactionCompleted() {
        presenter.listener.onUpdate(102);
    }

    @Override
    public void handleMobileKeysTransactionFailed(final OrigoMobileKeysException exception) {
        presenter.listener.onUpdate(103);
    }
}
