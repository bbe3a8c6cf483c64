/*
 * Receives the cost reply requested by ConciergeRequestInteractor.fetchBrivoFenCost and passes the
 * result on to the interactor's callback. On success that is the mapped cost item, on failure a
 * signal with no details. Results are dropped while that callback is null.
 */
package com.dalteza.fusionapplication.feature.concierge.request;

import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class BrivoFenCostCallback implements ResponseCallback<BrivoFenCostResponse> {

    private final ConciergeRequestInteractor model;

    BrivoFenCostCallback(ConciergeRequestInteractor model) {
        this.model = model;
    }

    @Override
    public void onError(ErrorResponse error) {
        // The ErrorResponse is not passed on, so the callback learns only that the cost lookup
        // failed.
        if (model.callback != null) {
            model.callback.showBrivoFenCostError();
        }
    }

    @Override
    public void onSuccess(BrivoFenCostResponse data) {
        onBrivoFenCostSuccess(data);
    }

    public void onBrivoFenCostSuccess(BrivoFenCostResponse response) {
        if (model.callback != null) {
            // The response is mapped to an BrivoFenCostItem before it is passed on.
            model.callback.showBrivoFenCost(response.mapDataToBrivoFenCost());
        }
    }

}
