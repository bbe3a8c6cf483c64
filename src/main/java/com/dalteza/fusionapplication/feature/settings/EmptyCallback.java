/*
 * Callback that takes a presenter but keeps nothing; success and error are both no-ops, so the
 * request's outcome is discarded.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class EmptyCallback implements ResponseCallback<Void> {

    EmptyCallback(SettingsPresenter settingsPresenter) {

    }

    @Override
    public void onSuccess(Void response) {

    }

    @Override
    public void onError(ErrorResponse errorResponse) {

    }
}
