/*
 * Reports the outcome of a cancel-booking request to the interactor's listener. Success carries no
 * data and only signals completion, while failure passes on the error message. Nothing is reported
 * while no listener is attached.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.ResponseCallback;

class CancelSpaceCallback implements ResponseCallback {

    final BookedSpacesInteractor presenter;

    CancelSpaceCallback(BookedSpacesInteractor presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (presenter.listener != null)
            presenter.listener.onCancelSpaceFailed(error.message);
    }

    @Override
    public void onSuccess(Object response) {
        if (presenter.listener != null)
            presenter.listener.onCancelSpaceSucceeded();
    }
}
