package com.dalteza.fusionapplication.feature.sharedspace.book;

import app.forms.capture.CaptureFieldsMapper;
import com.dalteza.fusionapplication.common.base.CbreBaseWrapper;
import com.dalteza.fusionapplication.data.model.request.PolicyRequestUnit;
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SingleSpaceRequest;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SpaceAvailabilityRequest;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository;
import com.dalteza.fusionapplication.data.repository.PolicyRepository;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceAvailabilityItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * MVP presenter for booking a shared space. Manages loading and displaying shared spaces and
 * their availability, and initiating ad hoc orders.
 */
class BookSpacePresenter extends CbreBaseWrapper {

    /**
     * Implemented by the controller. Results of the presenter's requests reach the screen through
     * this interface.
     */
    interface BookSpaceView {

        /**
         * Display the availability for a space to the user
         *
         * @param availability List of availability timeslot data generated from result
         */
        void showAvailability(List<SpaceAvailabilityItem> availability);

        /**
         * Show an error message
         */
        void showErrorMessage(String message);

        /**
         * Show payment screen to select payment options and confirm payment
         *
         * @param request       Data for the booking request
         * @param costBreakdown Cost of the order
         */
        void showPaymentOptions(BookSpaceRequest request, BrivoFenCostItem costBreakdown);

        /**
         * Show an error notification when the cost for an ordre cannot be calculated
         *
         * @param errorMessage Message to be displayed
         */
        void showCostError(String errorMessage);

        /**
         * Show an error notification when submitting the policy acceptance fails
         *
         * @param errorMessage Message to be displayed
         */
        void showDetailsError(String errorMessage);

        /**
         * Show an error notification when space availability cannot be loaded
         *
         * @param errorMessage Message to be displayed
         */
        void showAvailabilityError(String errorMessage);

        /**
         * Handle the updated space details display
         *
         * @param space Loaded required data for display
         */
        void showSpace(BookSpaceItem space);

        /**
         * Handle a successful TnCs and Privacy Policy acceptance
         */
        void showTnCs();

        /**
         * Handle the successful confirmation of a booking
         */
        void onBookingSuccess();

        /**
         * Handle the failure to confirm a booking
         *
         * @param errorMessage Error message to be displayed to the user
         */
        void showBookingFailure(String errorMessage);
    }

    // Repositories managing the data we will be presenting and submitting
    private final SharedSpaceRepository spaceRepository;
    private final BrivoFenRepository brivoFenRepository;
    private final PolicyRepository policyRepository;
    // Required date formats for displaying and communicating dates
    final DateFormats dateFormats;
    // Stored information that can be used for reloading when required
    private final String spaceId;
    final String userId;
    /**
     * payNow reads spaceId from this without a null check, so a space must be loaded before
     * booking with BOOK_NOW.
     */
    BookSpaceItem selectedSpace;
    /**
     * The associated view for this presenter
     */
    BookSpaceView view;

    /**
     * Construct a presenter for presenting and managing the booking of shared space
     *
     * @param spaceId        Required for loading the space details
     * @param userId         Unique identifier of the user
     * @param spaceRepo      Repository for managing space data
     * @param adHocRepo      Repository for managing ad hoc order data
     * @param format         Date formats used for representing times and dates
     * @param policyRepo     Repository for managing policy acceptance
     */
    BookSpacePresenter(String spaceId,
                       String userId,
                       SharedSpaceRepository spaceRepo,
                       BrivoFenRepository adHocRepo,
                       DateFormats format,
                       PolicyRepository policyRepo) {
        this.spaceRepository = spaceRepo;
        this.userId = userId;
        this.spaceId = spaceId;
        this.brivoFenRepository = adHocRepo;
        this.dateFormats = format;
        this.policyRepository = policyRepo;
    }

    /**
     * TnCsCallback handles the result, and success calls view.showTnCs. The controller only calls
     * this with a non-empty list.
     */
    public void submitPolicies(ArrayList<PolicyRequestUnit> policyRequestUnits) {
        policyRepository.setPolicyAcceptance(policyRequestUnits, new TnCsCallback(this));
    }

    /**
     * Request the cost of a booking as an ad hoc order
     *
     * @param request       Booking request data
     * @param captureFields Values of the capture fields entered for the booking
     */
    void submitBooking(BookSpaceRequest request, HashMap<String, Object> captureFields) {
        // Builds a cost request for a spaces order from the booking data. No booking is placed
        // here; the view continues from showPaymentOptions.
        BrivoFenCostRequest orderCostRequest = new BrivoFenCostRequest();
        orderCostRequest.orderType = BrivoFenCostRequest.SPACES_REQUEST;
        orderCostRequest.spaceId = request.spaceId;
        orderCostRequest.captureFields = CaptureFieldsMapper.toCaptureFields(captureFields);
        orderCostRequest.spacesDate = request.selectedDate;
        orderCostRequest.spacesStartTime = request.startTime;
        orderCostRequest.spacesDuration = request.durationInMinutes;

        // The capture fields are also mapped onto the booking request, so the payment step submits
        // them with the booking.
        request.captureFields = CaptureFieldsMapper.toCaptureFields(captureFields);

        // The callback keeps the request so the payment options refer to the same booking.
        brivoFenRepository.getBrivoFenCost(orderCostRequest, new BookSpaceCostCallback(this, request));
    }

    /**
     * Load the availability for a space based on numeric day, month, and year
     *
     * @param year  Year of availability
     * @param month Month of availability
     * @param day   Day of month of availability
     */
    void loadAvailability(int year, int month, int day) {
        // Availability is requested for a whole month. The constructor takes month before year,
        // and month is 1-based because the controller adds one to Calendar.MONTH. Only the
        // callback carries the day, to pick it from the response.
        SpaceAvailabilityRequest availabilityRequest = new SpaceAvailabilityRequest(spaceId, month,
                year);
        spaceRepository.getSpaceAvailability(availabilityRequest,
                new SpaceAvailabilityCallback(this, day));
    }

    BookSpaceItem getSelectedSpace() {
        return selectedSpace;
    }

    /**
     * Load the detailed information for the space stored by this presenter instance
     */
    void loadSpace() {
        // Reloads using the spaceId captured at construction.
        spaceRepository.getSpace(new SingleSpaceRequest(spaceId), new SharedSpaceCallback(this));
    }

    /**
     * Books directly without a cost request. The request's spaceId is overwritten with the
     * selected space's id.
     */
    void payNow(BookSpaceRequest.PaymentMethod payNow, BookSpaceRequest request, HashMap<String, Object> captureFields) {
        request.spaceId = selectedSpace.spaceId;
        request.captureFields = CaptureFieldsMapper.toCaptureFields(captureFields);
        request.setPaymentMethod(payNow);
        spaceRepository.bookSpace(request, new BookSpaceCallback(this));
    }

    /**
     * Attach the required view to this presenter
     */
    void attachView(BookSpaceView view) {
        // Until this runs, the callbacks see a null view and drop their results.
        this.view = view;
    }
}
