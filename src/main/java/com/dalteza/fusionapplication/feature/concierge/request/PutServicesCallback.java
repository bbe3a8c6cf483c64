/*
 * Handles the reply of loadPutServices. On success the server's response text goes to
 * showPutServicesSuccess; on failure showPutServicesError is called with no details.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.ServerResponse;

import app.network.ErrorResponse;

class PutServicesCallback implements ResponseCallback<ServerResponse> {

    private final ConciergeRequestInteractor model;

    PutServicesCallback(ConciergeRequestInteractor model) {
        this.model = model;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (model.callback != null) {
            model.callback.showPutServicesError();
        }
    }

    @Override
    public void onSuccess(ServerResponse response) {
        onPutServicesSuccess(response);
    }

    public void onPutServicesSuccess(ServerResponse response) {
        // A null response is dropped without calling either method, as is any result that arrives
        // while no callback is set.
        if (model.callback != null && response != null) {
            model.callback.showPutServicesSuccess(response.response);
        }
    }

}
