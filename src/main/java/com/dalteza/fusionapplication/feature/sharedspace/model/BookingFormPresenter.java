package com.dalteza.fusionapplication.feature.sharedspace.model;

import android.os.Parcelable;

import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.data.Timer;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Presents the state of the shared space booking form.
 *
 * Builds the start time and duration options for the form and packages the
 * user's input into a booking request.
 */
public class BookingFormPresenter {

    private final BookingFormView view;
    private final DateFormats dateFormats;

    private int minDuration;
    private int maxDuration;
    private int timeIncrement;

    private int selectedStartTimePosition;
    private int selectedDurationPosition;

    private int numberOfAttendees;

    private Date selectedDate;

    private List startTimerList;
    private List durationTimerList;

    // Availability time/duration define the range of valid start
    // times for a given day based on the shared space rules
    private Timer availabilityStartTime;
    private Timer availabilityDuration;

    // Filtered start time/duration are the values the user asked for; the matching
    // or nearest following option is preselected
    private Timer filteredStartTime;
    private Timer filteredDuration;

    public BookingFormPresenter(BookingFormView attachedView, DateFormats dateFormats) {
        this.view = attachedView;
        this.dateFormats = dateFormats;
    }

    /**
     * Constructs the valid duration options from the rule limits and the chosen
     * start time, each entry carrying its label and selected state
     */
    private void populateDurationOptions() {
        List<QuantityPriceOption> options = new ArrayList<>();
        durationTimerList = new ArrayList<>();

        // timeIncrement must be above zero, or this loop never advances. The bound is recomputed
        // on each pass from the selected start. Example: availability 09:00 plus 480 minutes,
        // start 16:00 and increment 30 give durations 30 and 60.
        for(int i = timeIncrement; computeMaxDuration() >= i; i += timeIncrement) {

            Timer t = new Timer(i);
            t.withDisplayMode(Timer.DisplayMode.HOUR_MINUTE);
            boolean isDisabled = filteredDuration != null &&
                    isTimeSelectable(t, filteredDuration, timeIncrement, durationTimerList);

            // Only durations within the rule's min/max limits are offered
            if (i >= minDuration) {
                // A maxDuration of 0 means there is no upper limit.
                if ((maxDuration == 0) || (i <= maxDuration)) {
                    options.add(new QuantityPriceOption(t.toString(), isDisabled));
                    durationTimerList.add(t);
                }
            }
        }

        // The requested duration only affects the first build. It is cleared so that later start
        // changes don't preselect by it again.
        filteredDuration = null;

        // An empty result leaves whatever duration options the view already shows.
        if (ValidationUtils.hasItems(options)) {
            view.setDurationOptions(options);
        }

    }

    /**
     * Builds the start time options for the availability window, or returns null
     * when the availability is not known.
     */
    private List buildStartTimeOptions() {
        if (availabilityStartTime != null && availabilityDuration != null) {
            // End of availability in minutes. For example, 540 + 480 = 1020, which is 17:00.
            int totalMinutes = availabilityStartTime.getTotalMinutes() + availabilityDuration.getTotalMinutes();
            Timer endTime = new Timer(totalMinutes);
            return buildTimeOptions(availabilityStartTime, endTime);
        }
        return null;
    }
    private List buildTimeOptions(Timer startTime, Timer endTime) {

        List<QuantityPriceOption> options = new ArrayList<>();

        // Require the start time list as backing data for setting duration options
        // based on start time selection
        startTimerList = new ArrayList<>();

        // Calculate the latest possible start time for this booking rule
        Timer latestStartTime = endTime.minusMinutes(Math.max(timeIncrement, minDuration));

        // Compute latest possible *conforming* start time for this rule
        Timer computedLatestStartTime = latestStartTime
                .minusMinutes(latestStartTime.minutesBetween(startTime) % (timeIncrement)); //keep increments in alignment

        // Example: start 09:00, end 17:00, increment 30 and minDuration 45. The latest start is
        // 16:15, which is aligned back to 16:00, so the options run from 09:00 to 16:00.
        for (Timer t = startTime; t.compareTo(computedLatestStartTime) <=0 ;
             t=t.plusMinutes(timeIncrement)) {

            // With no requested start, only the first option is marked, because options is empty
            // only on the first pass.
            boolean isDisabled = (filteredStartTime != null) ?
                    isTimeSelectable(t, filteredStartTime, timeIncrement, startTimerList) : options.isEmpty();

            t.withDisplayMode(DateTimeUtil.getDisplayMode(dateFormats));
            options.add(new QuantityPriceOption(t.toString(), isDisabled));
            startTimerList.add(t);

            // Stop before the next option would reach midnight (1440 minutes)
            if (t.getTotalMinutes() + timeIncrement >= 1440) { break; }
        }

        // The requested start applies only to this first build.
        filteredStartTime = null;

        return options;
    }

    /**
     * Determines whether the given time should be the selected option for the requested time:
     * either it matches the requested time, or it is the first option after it.
     *
     * @param timer The time being evaluated for selection
     * @param lastTimerFromRequest The time that was requested
     * @param timeIncrement increment between consecutive options
     * @param listAsCacheOfTimers The options already added; when empty, a later time is selected
     *
     * @return Whether the given time is the one to select
     */
    private boolean isTimeSelectable(Timer timer,
                                     Timer lastTimerFromRequest,
                                     int timeIncrement,
                                     List listAsCacheOfTimers) {
        // Example: requested 10:10 and increment 30. 10:30 is chosen because 10:30 - 30 = 10:00 <
        // 10:10, while 11:00 is not. With an empty list, any later time is chosen.
        return ((lastTimerFromRequest.getTotalMinutes() == timer.getTotalMinutes()) ||
                ((timer.getTotalMinutes() > lastTimerFromRequest.getTotalMinutes()) &&
                        (listAsCacheOfTimers.isEmpty() ||
                                ((timer.getTotalMinutes() - timeIncrement) <
                                        lastTimerFromRequest.getTotalMinutes()))));
    }

    /**
     * Computes the longest duration the user can choose from the selected start time
     */
    private int computeMaxDuration() {

        if ((availabilityStartTime != null) && (availabilityDuration != null) &&
                (startTimerList != null)) {
            int totalMinutes = availabilityStartTime.getTotalMinutes() + availabilityDuration.getTotalMinutes();
            // endTime holds the selected start option, so selectedStartTimePosition must be a
            // valid index. The result is the minutes left until availability ends, capped by
            // maxDuration, or by the availability length when maxDuration is 0.
            Timer endTime = (Timer)startTimerList.get(selectedStartTimePosition);

            if (maxDuration == 0) {
                return Math.min(totalMinutes - endTime.getTotalMinutes(),
                        availabilityDuration.getTotalMinutes());
            } else {
                return Math.min(totalMinutes - endTime.getTotalMinutes(), maxDuration);
            }

        }
        // Without availability or start options this falls back to maxDuration. If that is 0, no
        // duration options are produced.
        return maxDuration;
    }

    private void updateTimeOptions(final Date date) {
        view.setSelectedDateText(DateTimeUtil.formatIsoDateLocal(date));

        List timeOptions = buildStartTimeOptions();
        // A null list (unknown availability) and an empty list both show the not-available error.
        if (ValidationUtils.hasItems(timeOptions)) {
            view.setTimeOptions(timeOptions);
        } else {
            view.showError(R.string.space_not_available_error);
        }
    }

    public void bindFormInput(final FormInputModel inputData) {

        // A null input leaves the state and the view unchanged.
        if (inputData == null) {
            return;
        }

        selectedDate = inputData.selectedDate;
        availabilityStartTime = inputData.availabilityStartTime;
        availabilityDuration = inputData.availabilityDuration;

        filteredStartTime = inputData.filteredStartTime;
        filteredDuration = inputData.filteredDuration;

        // A count of zero or less keeps the previous count and view value.
        if (inputData.numAttendees > 0) {
            numberOfAttendees = inputData.numAttendees;
            view.setNumAttendees(numberOfAttendees);
        }

        updateTimeOptions(selectedDate);
    }

    public BookSpaceRequest buildBookingRequest() {
        // Returns null until both lists have items and a date is set. The selected positions must
        // then be valid indexes into those lists.
        if (!ValidationUtils.hasItems(startTimerList) || !ValidationUtils.hasItems(durationTimerList)
                || (selectedDate == null)) {
            return null;
        }

        // Identify times as numbers, but display time in formatted string
        Timer startTime = (Timer)startTimerList.get(selectedStartTimePosition);

        Timer durationTime = (Timer)durationTimerList.get(selectedDurationPosition);
        int durationMinutes = durationTime.getTotalMinutes();

        final BookSpaceRequest result = new BookSpaceRequest(
                durationMinutes,
                startTime.withDisplayMode(Timer.DisplayMode.VERBOSE).toString(),
                DateTimeUtil.formatIsoDateUs(selectedDate),
                numberOfAttendees);
        return result;
    }

    /**
     * Call this before bindFormInput. timeIncrement must be above zero, since the option loops
     * step by it and buildTimeOptions takes a remainder by it.
     */
    public void setDurationLimits(int timeIncrement, int minDuration, int maxDuration) {
        this.timeIncrement = timeIncrement;
        this.minDuration = minDuration;
        this.maxDuration = maxDuration;
    }

    public void resetDuration() {
        view.clearDurationOptions();
    }

    public void setSelectedDurationPosition(int selectedPosition) {
        this.selectedDurationPosition = selectedPosition;
    }

    public void setNumberOfAttendees(int numAttendees) {
        this.numberOfAttendees = numAttendees;
    }

    /**
     * Changing the start rebuilds the duration options, because the longest allowed duration
     * depends on the start.
     */
    public void setSelectedStartTimePosition(int selectedPosition) {
        this.selectedStartTimePosition = selectedPosition;
        populateDurationOptions();
    }

    /**
     * Restores fields only and doesn't refresh the view. Duration limits and requested times
     * aren't saved, so they must be set again.
     */
    public void restoreState(BookingFormSavedState savedState) {
        selectedDate = savedState.selectedDate;
        selectedStartTimePosition = savedState.selectedStartTimePosition;
        selectedDurationPosition = savedState.selectedDurationPosition;
        startTimerList = savedState.startTimerList;
        durationTimerList = savedState.durationTimerList;
        availabilityStartTime = savedState.availabilityStartTime;
        availabilityDuration = savedState.availabilityDuration;
        numberOfAttendees = savedState.numberOfAttendees;
    }

    public BookingFormSavedState saveState(Parcelable superState) {
        return new BookingFormSavedState(superState,
                selectedDate,
                selectedStartTimePosition,
                selectedDurationPosition,
                startTimerList,
                durationTimerList,
                availabilityStartTime,
                availabilityDuration,
                numberOfAttendees);
    }

    /**
     * Interface defining the view to be used by BookingFormPresenter
     */
    public interface BookingFormView {
        void setDurationOptions(List<QuantityPriceOption> durationOptions);
        void clearDurationOptions();
        void setTimeOptions(List<QuantityPriceOption> timeOptions);
        void setNumAttendees(int numAttendees);
        void setSelectedDateText(String formattedDateText);
        void showError(int messageId);
    }

}
