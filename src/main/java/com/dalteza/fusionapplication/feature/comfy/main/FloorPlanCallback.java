/*
 * Turns the floor plan response into a view model and passes it, or the error, to the interactor's
 * listener.
 */
package com.dalteza.fusionapplication.feature.comfy.main;

import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class FloorPlanCallback implements ResponseCallback
{
    final ComfyInteractor interactor;
    
    FloorPlanCallback( ComfyInteractor interactor )
    {
        this.interactor = interactor;
    }
    
    public void handleFloorPlans( CBREList response )
    {
        if( response != null )
        {
            interactor.view.showFloorPlans( ComfyInteractor.toViewModel( interactor, response ) );
        }
    }
    
    @Override
    public void onSuccess( Object response )
    {
        // The response is expected to be a CBREList; a null one is dropped without notifying the
        // listener.
        handleFloorPlans( ( ( CBREList ) response ) );
    }
    
    @Override
    public void onError( ErrorResponse error )
    {
        interactor.view.onFloorPlanError( error );
    }
}
