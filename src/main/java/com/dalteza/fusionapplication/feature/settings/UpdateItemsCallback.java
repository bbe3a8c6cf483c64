/*
 * Reports the interest-group subscription result. Success tells the settings view to show its
 * update-success state. An error only logs the error message at debug level.
 */
package com.dalteza.fusionapplication.feature.settings;

import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

import timber.log.Timber;

class UpdateItemsCallback implements ResponseCallback<Void> {

    final SettingsPresenter presenter;

    UpdateItemsCallback(SettingsPresenter settingsPresenter) {
        presenter = settingsPresenter;
    }

    @Override
    public void onSuccess(Void response) {
        presenter.view.showUpdateSuccess();
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        Timber.d(errorResponse.message);
    }
}
