/*
 * Sits between the booked-spaces presenter and SharedSpaceRepository. Each action builds a new
 * callback object bound to this interactor and hands it to the repository. When a response
 * arrives, the callback reads the package-visible listener field to report back. The listener must
 * be set through setListener before results can be delivered, because the callbacks skip reporting
 * while it is null.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.sharedspace.CancelSpaceRequest;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;

import java.util.List;

class BookedSpacesInteractor extends CbreBaseWrapper {

    //region Contracts
    interface BookedSpacesInteractorOutput {
        void onBookedSpacesLoaded(List<SoldaNixItem> spaceBookings);

        void onBookedSpacesFailed(String message);

        void onCancelSpaceSucceeded();

        void onCancelSpaceFailed(String message);

        void onUnlockSucceeded();

        void onUnlockFailed(String message);
    }
    //endregion

    //region Private fields
    private final SharedSpaceRepository repository;
    /**
     * Package-visible so the callback classes can reach it when a response arrives; while it is
     * null, results are discarded.
     */
    BookedSpacesInteractorOutput listener;
    //endregion

    //region Public methods
    BookedSpacesInteractor(SharedSpaceRepository repository) {
        this.repository = repository;
    }

    void cancelSpace(String bookId) {
        CancelSpaceRequest request = new CancelSpaceRequest(bookId);
        repository.cancelSpaceBooking(request, new CancelSpaceCallback(this));
    }

    void loadBookedSpaces() {
        repository.getMyBookings(new BookedSpacesCallback(this));
    }

    public void setListener(BookedSpacesInteractorOutput listener) {
        this.listener = listener;
    }

    public void unlockSpace(String bookId) {
        // The book id is also given to UnlockSpaceCallback, so the callback still holds it when
        // the response comes back.
        repository.openGallagherDoor(bookId, new UnlockSpaceCallback(this, bookId));
    }

    //endregion
}
