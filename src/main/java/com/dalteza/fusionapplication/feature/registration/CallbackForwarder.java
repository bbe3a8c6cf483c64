/*
 * Adapts ResponseCallback results to the presenter's RegistrationCallback. Errors pass on their
 * message and code, successes drop the response object, and nothing is delivered while
 * presenter.callback is null.
 */
package com.dalteza.fusionapplication.feature.registration;

import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

// Helper class to forward callbacks to the listener
class CallbackForwarder implements ResponseCallback {
    final RegistrationPresenter presenter;

    CallbackForwarder(RegistrationPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // The callback is read when the result arrives, so a later setCallback on the presenter
        // takes effect.
        if (presenter.callback != null) {
            presenter.callback.onError(errorResponse.message, errorResponse.code);
        }
    }

    @Override
    public void onSuccess(Object object) {
        if (presenter.callback != null) {
            presenter.callback.onSuccess();
        }
    }
}
