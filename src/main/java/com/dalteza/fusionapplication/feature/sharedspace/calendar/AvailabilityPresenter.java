package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import com.dalteza.fusionapplication.common.base.BaseContract;
import com.dalteza.fusionapplication.data.Timer;
import com.dalteza.fusionapplication.feature.sharedspace.model.FormInputModel;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import decorator.DayDecorator;

/**
 * Every loader callback hides the loading indicator first, whatever the outcome.
 */
public class AvailabilityPresenter extends BaseContract implements AvailabilityLoader.AvailabilityListener {
    private final CalendarView view;
    private final AvailabilityLoader loader;

    AvailabilityPresenter(AvailabilityLoader loader, CalendarView view) {
        this.loader = loader;
        this.view   = view;
    }

    interface CalendarView extends BaseContract.LoadingView {
        /**
         * @param selectedDay Index of the date in the current calendar
         */
        void showAvailabilityList(int selectedDay, List<SpaceAvailabilityItem> timeBlockList);

        /**
         * Called when the selected day has no free slots
         */
        void showNoAvailabilityText();

        void showCalendarCapacity(HashMap<String, DayDecorator> dayDecorators);

        void navigateToBookSpaceScreen(FormInputModel request);
    }

    @Override
    public void onDayAvailability(int selectedDay, List<SpaceAvailabilityItem> timeBlockList) {
        view.hideLoading();
        // A day with no time blocks shows the no-availability or booking-window message instead of
        // an empty list.
        if (ValidationUtils.hasItems(timeBlockList))
            view.showAvailabilityList(selectedDay, timeBlockList);
        else
            view.showNoAvailabilityText();
    }

    @Override
    public void onCapacity(HashMap<String, DayDecorator> dayDecorators) {
        view.hideLoading();
        view.showCalendarCapacity(dayDecorators);
    }

    @Override
    public void onMonthError(String errorMsg) {
        view.hideLoading();
        view.showError(errorMsg);
    }

    @Override
    public void onDayError(String errorMsg) {
        view.hideLoading();
        view.showError(errorMsg);
    }

    /**
     * Does nothing when no date is selected. The booking form gets the slot's start and its length
     * in minutes rather than its end time.
     */
    void bookSlot(CalendarDay selectedDate, SpaceAvailabilityItem timeBlock) {
        if (selectedDate != null) {
            Date formDate = DateTimeUtil.createDate(
                    selectedDate.getYear(),
                    selectedDate.getMonth(),
                    selectedDate.getDay());

            Timer startTime = new Timer(timeBlock.startTime);
            Timer endTime   = new Timer(timeBlock.endTime);
            Timer duration  = new Timer(endTime.minutesBetween(startTime));

            FormInputModel bookingDetails = new FormInputModel(formDate, startTime, duration,-1,null,null);

            view.navigateToBookSpaceScreen(bookingDetails);
        }
    }

    /**
     * Load a new space availability for a single day
     */
    void loadDay(CalendarDay date) {
        // Use the cached version if we have the data
        // CalendarDay months count from 0; the loader's, like the server's, from 1.
        boolean hasCache = loader.isCached(date.getYear(), date.getMonth() + 1);

        // Otherwise show the loading indicator immediately after the user selects a day
        if (!hasCache)
            view.showLoading();

        // A cached month is answered at once, without a loading indicator. Otherwise the whole
        // month is fetched, and that also fills the cache for loadMonth.
        loader.loadDay(hasCache, date.getYear(), date.getMonth() + 1, date.getDay());
    }

    /**
     * Load a new space availability for an entire month
     */
    void loadMonth(int year, int month) {
        // Use the cached version if we have the data
        boolean hasCache = loader.isCached(year, month);

        // Otherwise show the loading indicator
        if (!hasCache)
            view.showLoading();

        loader.loadMonth(hasCache, year, month);
    }

}
