package com.dalteza.fusionapplication.feature.sharedspace.book;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.policy.Policy;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceAvailabilityItem;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * MVP controller for booking a shared space. Receives incoming instructions from user and redirects
 * them to the presenter.
 */
class BookSpaceController extends BaseContract implements BookSpacePresenter.BookSpaceView {

    /**
     * Interface for handling view updates for shared spaces
     */
    interface BookSpaceScreen extends BaseContract.LoadingView {

        /**
         * Show the required space for display to the user
         *
         * @param space Space details to be displayed
         */
        void showThisSpace(BookSpaceItem space);

        /**
         * Hide the booked space, which is not available anymore for booking
         */
        void hideThisSpace();

        /**
         * Show the availability list for available spaces
         *
         * @param items List containing all the available items to be displayed
         */
        void showAvailabilityList(List<SpaceAvailabilityItem> items);

        /**
         * Show the payment screen for this ad hoc order with the provided details
         *
         * @param request   Request initiated by user
         * @param cost      Total cost for payment
         * @param taxName   Name of the tax applied to the order
         * @param space     Payload for this payment
         * @param orderCost payload about payment info
         */
        void doPayNow(BookSpaceRequest request, double cost, String taxName, BookSpaceItem space, BrivoFenCostItem orderCost);

        /**
         * Handle TnC acceptance and continue with booking
         */
        void onTnCsAccepted();

        /**
         * Used to notify a new booking was confirmed
         *
         * @param requiresApproval flag to say if the booking requires approval to be made
         */
        void presentBookingSuccess(boolean requiresApproval);
    }

    // Presenter the controller uses to handle interactions triggered by the view
    private final BookSpacePresenter presenter;

    // View for which the controller is handling user interactions
    private final BookSpaceScreen view;

    /**
     * Construct a controller for managing interactions with the views of booking a shared space
     */
    BookSpaceController(BookSpaceScreen screen, BookSpacePresenter presenter) {
        this.view = screen;
        this.presenter = presenter;
    }

    @Override
    public void showAvailability(List<SpaceAvailabilityItem> items) {
        view.hideLoading();
        view.showAvailabilityList(items);
    }

    @Override
    public void showErrorMessage(String message) {
        view.hideLoading();
        view.showError(message);
    }

    @Override
    public void showPaymentOptions(BookSpaceRequest request, BrivoFenCostItem costBreakdown) {
        view.hideLoading();
        // costBreakdown.tax must be non-null. The total and tax name are passed separately,
        // alongside the full breakdown.
        view.doPayNow(request,
                costBreakdown.totalCost,
                costBreakdown.tax.taxName,
                presenter.getSelectedSpace(),
                costBreakdown);
    }

    @Override
    public void showCostError(String errorMessage) {
        view.hideLoading();
        view.showError(errorMessage);
    }

    @Override
    public void showDetailsError(String errorMessage) {
        view.hideLoading();
        view.showError(errorMessage);
    }

    /**
     * Only hides loading. The error message is not shown to the user.
     */
    @Override
    public void showAvailabilityError(String errorMessage) {
        view.hideLoading();
    }

    @Override
    public void showSpace(BookSpaceItem space) {
        view.hideLoading();
        view.showThisSpace(space);
    }

    /**
     * Submits only the policies that are non-null. With both null, no request is sent.
     */
    public void acceptPolicies(Policy privacyPolicy,Policy tncPolicy) {
        view.showLoading();
        ArrayList<PolicyRequestUnit> policyRequestUnits = new ArrayList<>();

        if (privacyPolicy != null) {
            policyRequestUnits.add(new PolicyRequestUnit(privacyPolicy));
        }
        if (tncPolicy != null) {
            policyRequestUnits.add(new PolicyRequestUnit(tncPolicy));
        }
        if (!policyRequestUnits.isEmpty()) {
            presenter.submitPolicies(policyRequestUnits);
        }
    }

    @Override
    public void showTnCs() {
        // Policy acceptance succeeded, and the screen continues the booking.
        view.onTnCsAccepted();
    }

    /**
     * Handle the selection of a date - load availability for that day
     *
     * @param selectedDate Date to load availability for
     */
    void onDateSelected(Calendar selectedDate) {
        view.showLoading();
        // Calendar.MONTH is zero-based, so one is added. For 15 March, MONTH is 2, sent as 3, with
        // day 15.
        presenter.loadAvailability(selectedDate.get(Calendar.YEAR),
                selectedDate.get(Calendar.MONTH) + 1,
                selectedDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Load the current space's data
     */
    void reloadSpace() {
        view.showLoading();
        presenter.loadSpace();
    }

    /**
     * Confirm the user's selection and book the current selected space.
     * A space must be loaded to initiate a booking.
     */
    void bookSpace(BookSpaceRequest request, HashMap<String, Object> captureFields,BookSpaceRequest.PaymentMethod paymentMethod) {
        // A null request means the form failed validation.
        if (request != null) {
            view.showLoading();
            // BOOK_NOW books immediately. Other methods first fetch the order cost and continue
            // from showPaymentOptions.
            if (paymentMethod == BookSpaceRequest.PaymentMethod.BOOK_NOW) {
                presenter.payNow(paymentMethod, request, captureFields);
            } else {
                request.setPaymentMethod(paymentMethod);
                // Throws NullPointerException when no space has been loaded.
                request.spaceId = Objects.requireNonNull(presenter.getSelectedSpace()).spaceId;
                presenter.submitBooking(request, captureFields);
            }
        } else {
            view.showError(R.string.space_form_validation_failed);
        }
    }

    @Override
    public void onBookingSuccess() {
        view.hideLoading();
        BookSpaceItem space = presenter.getSelectedSpace();
        // Approval is reported as required only when a space is loaded and flags it. Otherwise
        // false is passed.
        view.presentBookingSuccess((space != null && space.doesRequireApproval));
    }

    @Override
    public void showBookingFailure(String errorMessage) {
        view.hideLoading();
        view.showError(errorMessage);
        // After a failed booking the space is removed from the screen as no longer bookable.
        view.hideThisSpace();
    }
}
