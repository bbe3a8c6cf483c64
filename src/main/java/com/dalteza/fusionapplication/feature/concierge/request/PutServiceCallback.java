/*
 * Handles the reply of ConciergeRequestInteractor.putService. It forwards the server message on
 * success, or the error message on failure, to the interactor's callback; while no callback is
 * set, nothing is forwarded.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.common.base.AppContextHolder;
import com.dalteza.fusionapplication.data.model.response.qrscan.PutServiceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;

import app.network.ErrorResponse;

class PutServiceCallback implements ResponseCallback<PutServiceResponse> {

    private final ConciergeRequestInteractor model;

    PutServiceCallback(ConciergeRequestInteractor model) {
        this.model = model;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (model.callback != null) {
            model.callback.showPutServiceError(error.message);
        }
    }

    @Override
    public void onSuccess(PutServiceResponse data) {
        onPutServiceSuccess(data);
    }

    public void onPutServiceSuccess(PutServiceResponse response) {
        if (model.callback != null) {
            model.callback.showPutServiceSuccess(response.message);
            // The analytics event is logged only when a callback exists. It uses the app-wide
            // context from AppContextHolder, because this class holds no view context.
            AnalyticsTracker.logEvent(AppContextHolder.getInstance().getContext(), EventName.SEND_CONCIERGE_REQUEST.getKey(), null);
        }
    }

}
