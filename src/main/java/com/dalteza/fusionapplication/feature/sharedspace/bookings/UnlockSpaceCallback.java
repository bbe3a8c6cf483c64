/*
 * Reports whether a door-unlock request for one booking succeeded, forwarding to the interactor's
 * listener when one is attached. On failure it passes on the book id it was built with.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.ResponseCallback;

class UnlockSpaceCallback implements ResponseCallback {

    final BookedSpacesInteractor presenter;
    /**
     * Kept from the request so the failure branch has it to pass to the listener.
     */
    final String bookId;

    UnlockSpaceCallback(BookedSpacesInteractor presenter, String bookId) {
        this.presenter = presenter;
        this.bookId = bookId;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (presenter.listener != null)
            presenter.listener.onUnlockFailed(bookId);
    }

    @Override
    public void onSuccess(Object response) {
        if (presenter.listener != null)
            presenter.listener.onUnlockSucceeded();
    }
}
