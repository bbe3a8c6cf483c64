/*
 * Fetches and caches a space's availability one month at a time. It turns that data into either
 * one day's list of time slots or a month of calendar day decorators for AvailabilityListener. Day
 * loads and month loads send the repository the same month-wide SpaceAvailabilityRequest, and both
 * callback classes store a non-null response under the same year-month key. A day load therefore
 * fills the cache that a later month load reads, and the reverse also holds. Callers check
 * isCached first and pass the answer as useCache; the callbacks reach the private show methods
 * through deliverDay and deliverMonth.
 */
package com.dalteza.fusionapplication.feature.sharedspace.calendar;

import com.dalteza.fusionapplication.common.base.BaseInteractor;
import com.dalteza.fusionapplication.data.model.request.sharedspace.SpaceAvailabilityRequest;
import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.data.model.response.sharedspace.SpaceAvailabilityResponse;
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository;

import java.util.HashMap;
import java.util.List;

import decorator.DayDecorator;
import timber.log.Timber;

class AvailabilityLoader extends BaseInteractor {
    /** key = year followed by month, value = availability response of that month */
    final HashMap<String, Object> cache;

    private final SharedSpaceRepository repository;
    private final String spaceId;
    private final DateFormats dateFormats;

    AvailabilityListener listener;

    AvailabilityLoader(SharedSpaceRepository repository, String spaceId, DateFormats dateFormats) {
        this.repository  = repository;
        this.spaceId     = spaceId;
        this.cache        = new HashMap<>();
        this.dateFormats = dateFormats;
    }

    void setListener(AvailabilityListener listener) {
        this.listener = listener;
    }

    interface AvailabilityListener {
        /**
         * @param selectedDay Index of the date in the current calendar
         */
        void onDayAvailability(int selectedDay, List<SpaceAvailabilityItem> timeBlockList);
        void onDayError(String errorMsg);

        void onCapacity(HashMap<String, DayDecorator> dayDecorators);
        void onMonthError(String errorMsg);
    }

    /**
     * With useCache true, a missing entry yields null. showDay reports that as an error instead of
     * fetching the data.
     */
    void loadDay(boolean useCache, int year, int month, int day) {
        String cacheKey = cacheKey(year, month);

        if (useCache) {
            SpaceAvailabilityResponse result = (SpaceAvailabilityResponse) cache.get(cacheKey);
            showDay(result, day);
        } else {
            SpaceAvailabilityRequest request = new SpaceAvailabilityRequest(spaceId, month, year);
            repository.getSpaceAvailability(request, new DayAvailabilityCallback(this, cacheKey, day));
        }
    }

    void loadMonth(boolean useCache, int year, int month) {
        String cacheKey = cacheKey(year, month);

        if (useCache) {
            SpaceAvailabilityResponse result = (SpaceAvailabilityResponse) cache.get(cacheKey);
            showMonth(result);
        } else {
            SpaceAvailabilityRequest request = new SpaceAvailabilityRequest(spaceId, month, year);
            repository.getSpaceAvailability(request, new MonthAvailabilityCallback(this, cacheKey));
        }
    }

    /**
     * Any failure while picking or mapping the day is logged and reported as the same "Unexpected
     * Calendar Error". This covers a null response and a day not found in response.days. With no
     * listener set, the result is dropped.
     */
    private void showDay(SpaceAvailabilityResponse response, int day) {
        if (listener != null) {
            try {
                // The day number is used as given to look up response.days; the calendar presenter
                // passes CalendarDay.getDay(), which is the day of the month.
                List<SpaceAvailabilityItem> availabilities = response.days.get(day).mapToSpaceAvailabilityItems(dateFormats);
                listener.onDayAvailability(day, availabilities);
            } catch (Exception e) {
                Timber.e(e);
                listener.onDayError("Unexpected Calendar Error");
            }
        }
    }

    private void showMonth(SpaceAvailabilityResponse result) {
        if (listener != null) {
            if (result != null)
                listener.onCapacity(result.mapToDailyEventViewModels());
            else
                listener.onMonthError("Unexpected Calendar Error");
        }
    }

    boolean isCached(int year, int month) {
        return cache.containsKey(cacheKey(year, month));
    }

    /**
     * Year and month are joined with no separator, so month 3 gives a key ending in "3" and month
     * 11 gives one ending in "11".
     */
    private String cacheKey(int year, int month) {
        return String.valueOf(year) + month;
    }

    static void deliverDay(AvailabilityLoader loader, SpaceAvailabilityResponse response, int day) {
        loader.showDay(response, day);
    }

    static void deliverMonth(AvailabilityLoader loader, SpaceAvailabilityResponse response) {
        loader.showMonth(response);
    }
}
