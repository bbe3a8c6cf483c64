/*
 * Relays the booking request result to the booking presenter's view, checking each time that a
 * view is attached. Success shows the booking success whatever the response body holds. An error
 * shows the server's error message.
 */
package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.data.model.response.sharedspace.BookSpaceResponse;
import com.dalteza.fusionapplication.data.ResponseCallback;

import app.network.ErrorResponse;

class BookSpaceCallback implements ResponseCallback<BookSpaceResponse> {

    final BookSpacePresenter presenter;

    BookSpaceCallback(BookSpacePresenter spacePresenter) {
        presenter = spacePresenter;
    }

    @Override
    public void onSuccess(BookSpaceResponse response) {
        handleBookSpace(response);
    }

    @Override
    public void onError(ErrorResponse errorResponse) {
        if (presenter.view != null) {
            presenter.view.showErrorMessage(errorResponse.message);
        }
    }

    /**
     * The response content is not read; reaching this method is enough to report success.
     */
    public void handleBookSpace(BookSpaceResponse bookSpaceResponse) {
        if (presenter.view != null) {
            presenter.view.onBookingSuccess();
        }
    }
}
