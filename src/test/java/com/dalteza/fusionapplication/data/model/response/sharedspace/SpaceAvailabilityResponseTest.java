/*
 * Checks how SpaceAvailabilityResponse turns one month of daily availability into calendar
 * decorators keyed by each CalendarDay's string. The day helper builds a day with a capacity and a
 * number of free blocks. A day with blocks gets a decorator, a day with none does not, and days
 * before today are left out.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import decorator.DayDecorator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpaceAvailabilityResponseTest {

    private static DailyAvailabilityModel day(int capacity, int blocks) {
        DailyAvailabilityModel model = new DailyAvailabilityModel();
        model.dayCapacity = capacity;
        // nCopies repeats a single AvailableBlock instance, since only the count matters. The
        // ArrayList copy makes the list changeable.
        model.availableBlocks = new ArrayList<>(Collections.nCopies(blocks, new AvailableBlock()));
        return model;
    }

    /** The server counts months from 1; the calendar's days from 0: March 5 must mark March 5. */
    @Test
    public void daysWithRoomAreMarkedOnTheCalendarDayOfTheServersMonth() {
        // Using next year keeps every day of the month in the future, so only the block count
        // decides which days are marked.
        int nextYear = CalendarDay.today().getYear() + 1;
        SpaceAvailabilityResponse response = new SpaceAvailabilityResponse();
        response.year = nextYear;
        response.month = 3;
        response.days = new HashMap<>();
        response.days.put(5, day(4, 2));
        response.days.put(6, day(4, 0));

        Map<String, DayDecorator> decorators = response.mapToDailyEventViewModels();

        // Month 3 from the server is index 2 for CalendarDay. The same day with index 3, April 5,
        // must stay unmarked.
        CalendarDay march5 = CalendarDay.from(nextYear, 2, 5);
        assertEquals(Collections.singleton(march5.toString()), decorators.keySet());
        DayDecorator decorator = decorators.get(march5.toString());
        assertTrue(decorator.shouldDecorate(march5));
        assertFalse(decorator.shouldDecorate(CalendarDay.from(nextYear, 3, 5)));
    }

    @Test
    public void todayIsMarkedAndEarlierDaysOfTheMonthAreNot() {
        CalendarDay today = CalendarDay.today();
        SpaceAvailabilityResponse response = new SpaceAvailabilityResponse();
        response.year = today.getYear();
        // CalendarDay's month index plus 1 gives the server's month.
        response.month = today.getMonth() + 1;
        response.days = new HashMap<>();
        response.days.put(today.getDay(), day(4, 2));
        // Yesterday is added only when today is not the 1st, since there is no day 0. It has room
        // but must not be marked.
        if (today.getDay() > 1) {
            response.days.put(today.getDay() - 1, day(4, 2));
        }

        assertEquals(Collections.singleton(today.toString()), response.mapToDailyEventViewModels().keySet());
    }
}
