package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

/**
 * Callback used to handle tnc submission responses when loaded
 */
class TnCsCallback implements ResponseCallback<String> {
    /**
     * Reference to containing presenter
     */
    final BookSpacePresenter presenter;

    /**
     * Construct a callback for presenter
     *
     * @param presenter Referenced presenter
     */
    TnCsCallback(BookSpacePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        // Policy submission failures are reported through showDetailsError.
        BookSpacePresenter.BookSpaceView screen = presenter.view;
        if (screen != null) {
            screen.showDetailsError(errorResponse.message);
        }
    }

    /**
     * The response body is not read. Any success counts as acceptance and moves the view on
     * through showTnCs.
     */
    void handleTnCsAccepted(String result) {
        BookSpacePresenter.BookSpaceView screen = this.presenter.view;
        if (screen != null) {
            screen.showTnCs();
        }
    }

    @Override
    public void onSuccess(String result) {
        handleTnCsAccepted(result);
    }
}
