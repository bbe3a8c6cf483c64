/*
 * Stores a time of day as hour and minute, adds and subtracts minutes by carrying into or
 * borrowing from the hour, orders times by hour then minute, and formats text according to a
 * display mode. The text and minute-count constructors, plusMinutes and minusMinutes all pass
 * through the two normalizing helpers, which keep the hour between 0 and 23. The hour-and-minute
 * constructor stores its values as given. plusMinutes and minusMinutes return new instances, and
 * withDisplayMode is the only method that changes an existing one.
 */
package com.dalteza.fusionapplication.data;

import com.dalteza.fusionapplication.common.base.AppContextHolder;
import com.dalteza.fusionapplication.utility.DateTimeUtil;

import java.io.Serializable;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class Timer implements Comparable<Timer>, Serializable {

    private static final int MAX_HOUR_OF_DAY = 23;
    private static final int ONE_HOUR_IN_MINUTES = 60;

    private DisplayMode displayMode = DisplayMode.STANDARD;
    private int hour;
    private int minute;

    public Timer(String timeString) {
        // Leaves the time at 00:00 when the text fails the check. Otherwise it adds the minute
        // field, which is still 0 here, so a parsed minute of 60 or more carries into the hour and
        // the hour is capped at 23.
        if (DateTimeUtil.isTimeString(timeString)) {
            String[] splitted = timeString.split(":");
            int[] normalizedValues = normalizeAdd(Integer.parseInt(splitted[0]), Integer.parseInt(splitted[1]), minute);
            hour = normalizedValues[0];
            minute = normalizedValues[1];
        }
    }

    /**
     * Leaves the time unchanged for a negative count. Borrowing rounds the needed hours up: 1:10
     * minus 25 gives minute -15, one hour is borrowed, and the result is 0:45. The hour never goes
     * below 0.
     */
    private static int[] normalizeSubtract(int originalHour, int originalMinute, int minutes) {
        int hour = originalHour;
        int minute = originalMinute;
        if (minutes >= 0) {
            minute = minute - minutes;

            if (minute < 0) {
                //If minutes are negative we subtract hours by rounding up minus minute,
                //And then we add remainder back to minute

                int remainingHours = (int) Math.ceil(-1 * minute / (1f * ONE_HOUR_IN_MINUTES));
                hour = hour - remainingHours;
                minute = minute + (remainingHours * ONE_HOUR_IN_MINUTES);
            }
            if (hour < 0) {
                hour = 0;
            }

        }
        return new int[]{hour, minute};
    }

    /**
     * Rebuilds the locale's AM/PM markers in the requested case, parses the 24-hour "HH:mm" input
     * and writes it out as 12-hour "hh:mm a". If parsing fails, it returns the input unchanged.
     */
    private String formatAmPm(String formatedTime, boolean uppercase) {
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        String[] amPmArray = symbols.getAmPmStrings().clone();
        for (int i = 0; i < symbols.getAmPmStrings().length; i++) {
            if (uppercase) {
                amPmArray[i] = symbols.getAmPmStrings()[i].toUpperCase(Locale.getDefault());
            } else {
                amPmArray[i] = symbols.getAmPmStrings()[i].toLowerCase(Locale.getDefault());
            }
        }
        symbols.setAmPmStrings(amPmArray);
        SimpleDateFormat df = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        df.setDateFormatSymbols(symbols);
        try {
            Date date = new SimpleDateFormat("HH:mm", Locale.ENGLISH).parse(formatedTime);
            return df.format(date);
        } catch (Exception e) {
            Timber.e(e);
        }
        return formatedTime;
    }

    /**
     * Ignores a negative count. Extra minutes carry into the hour: 10:50 plus 25 gives 75 minutes,
     * which is 11:15. The hour is capped at 23 while the minute keeps its remainder.
     */
    private static int[] normalizeAdd(int originalHour, int originalMinute, int minutes) {
        int hour = originalHour;
        int minute = originalMinute;
        if (minutes >= 0) {
            int newMinute = minute + minutes;
            int remainingHours = newMinute / ONE_HOUR_IN_MINUTES;
            hour = hour + remainingHours;
            minute = newMinute % ONE_HOUR_IN_MINUTES;
            if (hour > MAX_HOUR_OF_DAY) {
                hour = MAX_HOUR_OF_DAY;
            }
        }
        return new int[]{hour, minute};
    }

    /**
     * Turns 135 into 2:15. A negative count gives 0:00, because normalizeAdd skips negative
     * additions.
     */
    public Timer(int totalMinutes) {
        int[] normalizedValues = normalizeAdd(0, 0, totalMinutes);
        this.hour = normalizedValues[0];
        this.minute = normalizedValues[1];
    }

    /**
     * Stores the values as given, with no normalizing or range check.
     */
    public Timer(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    @Override
    public int compareTo(Timer another) {
        // Compares the hour first and the minute only on a tie, so 9:30 against 10:05 gives -1.
        if (this.hour - another.hour != 0) {
            return this.hour - another.hour;
        }
        return this.minute - another.minute;
    }

    public int minutesBetween(Timer another) {
        // Gives the absolute distance in minutes, so 9:50 and 11:05 are 75 apart in either order:
        // 2 * 60 - 45.
        return Math.abs((another.hour - hour) * ONE_HOUR_IN_MINUTES + (another.minute - minute));
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public Timer withDisplayMode(DisplayMode displayMode) {
        // Changes this instance and returns it for chaining. Timers returned by plusMinutes or
        // minusMinutes start again in STANDARD.
        this.displayMode = displayMode;
        return this;
    }

    public Timer minusMinutes(int minutes) {
        int[] minutesAndHours = normalizeSubtract(this.hour, this.minute, minutes);
        return new Timer(minutesAndHours[0], minutesAndHours[1]);
    }

    public Timer plusMinutes(int minutes) {
        int[] minutesAndHours = normalizeAdd(this.hour, this.minute, minutes);
        return new Timer(minutesAndHours[0], minutesAndHours[1]);
    }

    public int getTotalMinutes() {
        return ONE_HOUR_IN_MINUTES * hour + minute;
    }

    @Override
    public String toString() {
        // Chooses a DateTimeUtil format for each mode. The AM_PM modes turn the standard text into
        // 12-hour form with upper- or lower-case markers, and HOUR_MINUTE reads the context from
        // AppContextHolder.
        switch (displayMode) {
            case VERBOSE:
                return DateTimeUtil.formatTwoDigitTime(hour, minute);
            case AM_PM:
            case AM_PM_LOWER:
                String formattedString = DateTimeUtil.formatHoursMinutes(hour, minute);
                return formatAmPm(formattedString, displayMode == DisplayMode.AM_PM);
            case HOUR_MINUTE:
                return DateTimeUtil.formatMinutes(AppContextHolder.getInstance().getContext(), getTotalMinutes());
            default:
                return DateTimeUtil.formatHoursMinutes(hour, minute);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Timer)) {
            return false;
        }
        Timer timer = (Timer) o;
        return timer.hour == hour && timer.minute == minute;

    }

    @Override
    public int hashCode() {
        // Uses only hour and minute, as equals does, so timers that differ only in display mode
        // are equal and hash alike.
        return 31 * hour + minute;
    }

    public enum DisplayMode {
        STANDARD, HOUR_MINUTE, AM_PM, AM_PM_LOWER, VERBOSE
    }
}
