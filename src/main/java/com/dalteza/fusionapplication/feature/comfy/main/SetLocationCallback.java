/*
 * Reports whether the tapped position was stored. A response without a building name counts as
 * failure, using the interactor's default message.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import com.dalteza.fusionapplication.data.model.response.comfy.SetLocationResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SetLocationCallback implements ResponseCallback {
    final ComfyInteractor interactor;

    SetLocationCallback( ComfyInteractor interactor ) {
        this.interactor = interactor;
    }

    public void handleLocation( SetLocationResponse response ) {
        // A non-null response alone is not enough. buildingFullname must also be present to count
        // as a saved location.
        if (response != null && response.buildingFullname != null)
            interactor.view.onLocationSaved();
        else
            interactor.view.onLocationError( ComfyInteractor.DEFAULT_ERROR );
    }

    @Override
    public void onSuccess( Object response ) {
        handleLocation( ( ( SetLocationResponse ) response ) );
    }

    @Override
    public void onError( ErrorResponse error ) {
        interactor.view.onLocationError( error.message );
    }
}
