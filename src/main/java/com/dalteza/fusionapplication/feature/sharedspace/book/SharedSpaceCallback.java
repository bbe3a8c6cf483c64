/*
 * Turns the space-details response into a BookSpaceItem for the booking presenter. On success it
 * takes the response's space and converts it using the space's time span and the presenter's user
 * id. It then stores the result as the presenter's selected space and shows it. A null response, a
 * missing space or a request error each end in the view's booking-failure message.
 */
package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpace;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SharedSpaceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class SharedSpaceCallback implements ResponseCallback<SharedSpaceResponse> {

    final BookSpacePresenter presenter;

    SharedSpaceCallback(BookSpacePresenter bookSpacePresenter) {
        presenter = bookSpacePresenter;
    }

    @Override
    public void onSuccess(SharedSpaceResponse response) {
        handleSharedSpace(response);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        presenter.view.showBookingFailure(errorResponse.message);
    }

    void handleSharedSpace(SharedSpaceResponse sharedSpaceResponse) {

        if (sharedSpaceResponse != null) {
            SharedSpace sharedSpace = sharedSpaceResponse.getSharedSpaceWithId();
            if (sharedSpace != null) {
                presenter.selectedSpace = sharedSpace.toBookSpaceItem(sharedSpace.timeSpanInMinutes, presenter.userId);
                presenter.view.showSpace(presenter.selectedSpace);

            } else {
                // The same fixed message covers a missing space and a null response.
                presenter.view.showBookingFailure("Invalid server response data");
            }
        } else {
            presenter.view.showBookingFailure("Invalid server response data");
        }
    }
}
