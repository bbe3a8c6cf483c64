package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.data.ResponseCallback;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse;

import app.network.ErrorResponse;

/**
 * Callback used to handle responses when calculating ad hoc order costs
 */
class BookSpaceCostCallback implements ResponseCallback<BrivoFenCostResponse> {
    /**
     * Reference to containing presenter
     */
    final BookSpacePresenter presenter;
    /**
     * Reference to submitted request data
     */
    final BookSpaceRequest request;

    /**
     * Construct a callback for presenter
     *
     * @param presenter Referenced presenter
     * @param request   Request data for this cost calculation
     */
    BookSpaceCostCallback(BookSpacePresenter presenter, BookSpaceRequest request) {
        // The request is kept so the payment screen receives the same booking data that the cost
        // was calculated for.
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // The view is null until attachView has run, and the error is then dropped.
        BookSpacePresenter.BookSpaceView screen = this.presenter.view;
        if (screen != null) {
            screen.showCostError(errorResponse.message);
        }
    }

    /**
     * Maps the cost response and hands it, with the original request, to the payment step. A null
     * result or a missing view shows nothing.
     */
    void handleCostResponse(BrivoFenCostResponse result) {
        BookSpacePresenter.BookSpaceView screen = this.presenter.view;
        if (screen != null && result != null) {
            screen.showPaymentOptions(request, result.mapDataToBrivoFenCost());
        }
    }

    @Override
    public void onSuccess(BrivoFenCostResponse result) {
        handleCostResponse(result);
    }
}
