/*
 * One month of a space's availability, keyed by day number, turned into calendar decorators for
 * the month view. Days before today are skipped, and a day with no open blocks gets zero capacity
 * before its decorator is built.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.prolificinteractive.materialcalendarview.CalendarDay;

import decorator.DayDecorator;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class SpaceAvailabilityResponse implements Serializable {
    @SerializedName("space_id")
    public String spaceId;
    @SerializedName("month")
    public int month;
    @SerializedName("year")
    public int year;
    @SerializedName("days")
    public Map<Integer, DailyAvailabilityModel> days;

    // True if the given day of this response's month is today or later
    private boolean isValidDay(int day) {
        CalendarDay today = CalendarDay.today();
        int todayYear = today.getYear();
        // CalendarDay months count from 0; the server's from 1.
        int todayMonth = today.getMonth() + 1;
        int todayDay = today.getDay();
        // For example, if today is day 15 of the response's month, day 14 fails and day 15 passes;
        // in any later month or year, every day passes.
        return year > todayYear || (year == todayYear && month > todayMonth) || (year == todayYear && month == todayMonth && day >= todayDay);
    }

    public HashMap<String, DayDecorator> mapToDailyEventViewModels() {
        HashMap<String, DayDecorator> dailyEventMap = new HashMap<>();
        for (Integer day : days.keySet()) {
            DailyAvailabilityModel dailyAvailabilityModel = days.get(day);
            if (isValidDay(day) && dailyAvailabilityModel != null) {
                // The server month is one-based, so month 4 becomes CalendarDay month 3; this
                // CalendarDay's toString is the map key.
                final CalendarDay key = CalendarDay.from(year, month - 1, day);
                final String calendarDayKey = key.toString();
                // An empty block list forces capacity 0 whatever dayCapacity says; decorators that
                // report no events are left out of the map.
                int capacity = dailyAvailabilityModel.availableBlocks.isEmpty() ? 0 : dailyAvailabilityModel.dayCapacity;
                DayDecorator dailyEventViewModel = new DayDecorator(capacity, key);
                if (dailyEventViewModel.hasEvents()) {
                    dailyEventMap.put(calendarDayKey, dailyEventViewModel);
                }
            }
        }
        return dailyEventMap;
    }
}
