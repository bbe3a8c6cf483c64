/*
 * Routes the repository's answer to a services request back to whatever view the presenter holds
 * when the answer arrives: success maps the response to a ModelConcierge and shows it, and an
 * error shows the error state.
 */
package com.dalteza.fusionapplication.feature.concierge.list;

import app.network.ErrorResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.response.concierge.ConciergeResponse;

class ConciergeLoadCallback implements ResponseCallback<ConciergeResponse> {
    private final ConciergePresenter presenter;

    ConciergeLoadCallback(ConciergePresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        if(presenter.view!=null){
            presenter.view.showError();
        }
    }

    public void onConciergeLoaded(ConciergeResponse response) {
        // A null response is dropped without calling showError, so the view stays as it was.
        if(presenter.view!=null && response!=null) {
            presenter.view.showConcierge(response.mapDataToModelConcierge());
        }
    }

    @Override
    public void onSuccess(ConciergeResponse conciergeResponse) {this.onConciergeLoaded(conciergeResponse); }
}
