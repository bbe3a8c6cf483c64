/*
 * Routes the rating submission result to the listener: the success message, or the error message
 * from the network layer.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import com.dalteza.fusionapplication.data.model.response.comfy.SetUserLocationResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SetUserLocationCallback implements ResponseCallback {
    final ComfyInteractor interactor;

    SetUserLocationCallback( ComfyInteractor interactor ) {
        this.interactor = interactor;
    }

    public void handleUserLocation( SetUserLocationResponse response ) {
        // Only a non-null response reaches the listener; a null one produces no callback at all.
        if( response != null )
            interactor.view.onUserLocationSaved( response.successMessage );
    }

    @Override
    public void onSuccess( Object response ) {
        handleUserLocation( ( ( SetUserLocationResponse ) response ) );
    }

    @Override
    public void onError( ErrorResponse error ) {
        interactor.view.onUserLocationError( error.message );
    }
}
