/*
 * Drives the booked-spaces view. User actions show a loading indicator and then call the
 * interactor. The interactor's output callbacks hide the indicator and choose what the view
 * displays. A successful cancellation does not touch the list directly; it reloads the bookings,
 * so the rows come from a fresh server response. Cancellation requests are checked against the
 * cut-off before any dialog is shown.
 */
package com.dalteza.fusionapplication.feature.sharedspace.bookings;

import android.content.Context;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.ValidationUtils;

import java.util.List;

class BookedSpacesPresenter extends BaseContract implements BookedSpacesInteractor.BookedSpacesInteractorOutput {

    //region Contracts
    interface BookedSpacesView extends BaseContract.LoadingView {

        void showMyBookings(List<SoldaNixItem> spaceBookings);

        void showNoBookings();

        void showCancellationConfirmationDialog(String bookId, String title, String date);

        void showNotCancellableMsg(String msg);

        void presentUnlockSuccess();

        void presentUnlockError(String message);
    }
    //endregion

    //region Private fields
    private final BookedSpacesInteractor interactor;
    private final BookedSpacesView view;
    //endregion

    //region Public methods
    BookedSpacesPresenter(BookedSpacesInteractor interactor, BookedSpacesView view) {
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void onBookedSpacesLoaded(List<SoldaNixItem> spaceBookings) {
        view.hideLoading();

        // When the list has no items, the empty state is shown in place of the list.
        if (ValidationUtils.hasItems(spaceBookings)) {
            view.showMyBookings(spaceBookings);
        } else {
            view.showNoBookings();
        }
    }

    @Override
    public void onBookedSpacesFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void onCancelSpaceSucceeded() {
        // The indicator raised by cancelBooking stays up through the reload, which shows it again;
        // onBookedSpacesLoaded or onBookedSpacesFailed hides it when the reload ends.
        loadBookedSpaces(false);
    }

    @Override
    public void onCancelSpaceFailed(String message) {
        view.hideLoading();
        view.showError(message);
    }


    void cancelBooking(String bookId) {
        view.showLoading();
        interactor.cancelSpace(bookId);
    }

    void loadBookedSpaces(boolean shouldDisplaySpinner) {
        if (!shouldDisplaySpinner)
            view.showLoading();

        interactor.loadBookedSpaces();
    }

    void requestCancellation(Context context,
                             String bookId, String title, String date,
                             boolean isPastCutOff, int minutesToCutOff) {
        // Past the cut-off, the view gets a message built from the minutes value in place of the
        // confirmation dialog. For example, isPastCutOff true with minutesToCutOff 60 passes
        // DateTimeUtil's text for 60 minutes.
        if (isPastCutOff) {
            view.showNotCancellableMsg(DateTimeUtil.formatMinutes(context, minutesToCutOff));
        } else {
            view.showCancellationConfirmationDialog(bookId, title, date);
        }
    }

    void unlockSpace(String bookId) {
        view.showLoading();
        interactor.unlockSpace(bookId);
    }

    @Override
    public void onUnlockSucceeded() {
        view.hideLoading();
        view.presentUnlockSuccess();
    }

    @Override
    public void onUnlockFailed(String message) {
        view.hideLoading();
        view.presentUnlockError(message);
    }
    //endregion
}
