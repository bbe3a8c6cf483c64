/*
 * Relays the result of the my-bookings request to the interactor's listener. A successful response
 * is cast to BookedSpacesResponse and mapped to SoldaNixItem rows, and an error forwards its
 * message. Neither path does anything while no listener is attached.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import app.network.ErrorResponse;

import com.dalteza.fusionapplication.data.model.response.sharedspace.BookedSpacesResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import java.util.List;

class BookedSpacesCallback implements ResponseCallback {

    final BookedSpacesInteractor presenter;

    BookedSpacesCallback(BookedSpacesInteractor presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(ErrorResponse error) {
        if (presenter.listener != null)
            presenter.listener.onBookedSpacesFailed(error.message);
    }

    /**
     * A null response is passed on as a null list, not reported as a failure.
     */
    public void handleBookedSpaces(BookedSpacesResponse response) {
        if (presenter.listener != null) {
            List<SoldaNixItem> spaceBookings = response == null
                    ? null
                    : response.mapToSoldaNixItemList();
            presenter.listener.onBookedSpacesLoaded(spaceBookings);
        }
    }

    @Override
    public void onSuccess(Object response) {
        // The cast assumes the repository delivers a BookedSpacesResponse; any other type throws
        // ClassCastException here.
        handleBookedSpaces((BookedSpacesResponse) response);
    }
}
