/*
 * Formats and converts dates, times and durations. It mostly builds a SimpleDateFormat per call,
 * with patterns from the building's DateFormats through the get*Format helpers, or fixed ISO
 * patterns for server values. Time display goes through Timer, in a mode picked by getDisplayMode.
 * Several members are aliases that hand straight to another.
 */
package com.dalteza.fusionapplication.utility

import android.content.Context
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.london.fenchurch.R
import timber.log.Timber
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates and times as the building shows them. The building's DateFormats give the patterns: the
 * short date, the long (day) date, the date with time and the time (with "a" for AM/PM, in lower
 * case when the building asks); a missing pattern falls back to the ISO form.
 */
object DateTimeUtil {
    private const val ISO_DATE = "yyyy-MM-dd"
    private const val ISO_TIME = "HH:mm"
    /**
     * Matches "9:05", "09:05" and "9:05:30", but not "9:5" or "9:05 pm"; the hour and minute
     * values are not range-checked.
     */
    private val TIME_STRING = Regex("^\\d{1,2}:\\d{2}(:\\d{2})?$")

    @JvmStatic
    fun isTimeString(timeString: String?): Boolean = timeString != null && TIME_STRING.matches(timeString)

    /** "9:05" for 9 and 5. */
    @JvmStatic
    fun formatHoursMinutes(hour: Int, minute: Int): String = String.format(Locale.US, "%d:%02d", hour, minute)

    /** "09:05" for 9 and 5. */
    @JvmStatic
    fun formatTwoDigitTime(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)

    /** A duration such as "1 hr 30 mins"; whole hours and durations under an hour show one part. */
    @JvmStatic
    fun formatMinutes(context: Context, totalMinutes: Int): String {
        val res = context.resources
        // For 90 minutes, hours is 1 and minutes is 30, and both parts are shown. 60 shows the
        // hours part alone, 45 the minutes part alone, and 0 the minutes plural for 0.
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        // The count is passed twice: once to pick the plural form and once as the format argument.
        val hoursText = res.getQuantityString(R.plurals.duration_hours, hours, hours)
        val minutesText = res.getQuantityString(R.plurals.duration_minutes, minutes, minutes)
        return when {
            hours == 0 -> minutesText
            minutes == 0 -> hoursText
            else -> "$hoursText $minutesText"
        }
    }

    @JvmStatic
    fun getIsoDateFormat(dateFormats: DateFormats?): String = dateFormats?.shortDateFormat?.format ?: ISO_DATE

    @JvmStatic
    fun getDayFormat(dateFormats: DateFormats?): String = dateFormats?.longDateFormat?.format ?: ISO_DATE

    @JvmStatic
    fun getDateTimeFormat(dateFormats: DateFormats?): String =
        dateFormats?.shortDateWithTimeFormat?.format ?: "$ISO_DATE $ISO_TIME"

    @JvmStatic
    fun getTimeFormat(dateFormats: DateFormats?): String = dateFormats?.timeFormat?.format ?: ISO_TIME

    /** AM/PM (in the building's case) when its time pattern has a marker, else the 24-hour clock. */
    @JvmStatic
    fun getDisplayMode(dateFormats: DateFormats?): Timer.DisplayMode {
        val timeFormat = dateFormats?.timeFormat
        return when {
            // No DateFormats, no time pattern, or a pattern without 'a' all fall to the 24-hour
            // STANDARD mode.
            timeFormat?.format?.contains('a') != true -> Timer.DisplayMode.STANDARD
            // Which AM/PM case is used rests on the time format's own isLowerCase.
            timeFormat.isLowerCase() -> Timer.DisplayMode.AM_PM_LOWER
            else -> Timer.DisplayMode.AM_PM
        }
    }

    /** A "HH:mm" time in the building's time display. */
    @JvmStatic
    fun formatTimer(time: String?, dateFormats: DateFormats?): String =
        Timer(time).withDisplayMode(getDisplayMode(dateFormats)).toString()

    @JvmStatic
    fun convertTimeFormat(time: String?, dateFormats: DateFormats?): String = formatTimer(time, dateFormats)

    /** The date text re-written in another pattern; text that does not parse comes back as it was. */
    @JvmStatic
    fun convertDateFormat(
        inputValue: String?,
        inputPattern: String,
        inputLocale: Locale,
        outputPattern: String,
        outputLocale: Locale
    ): String? {
        if (inputValue == null) return null
        // Only ParseException is caught. An invalid pattern makes the SimpleDateFormat constructor
        // throw IllegalArgumentException to the caller.
        return try {
            // SimpleDateFormat is lenient and stops reading at the end of the pattern. With
            // yyyy-MM-dd, "2024-13-01" parses as 1 January 2025, and trailing text such as
            // "T10:00" is ignored.
            val date = SimpleDateFormat(inputPattern, inputLocale).parse(inputValue) ?: return inputValue
            SimpleDateFormat(outputPattern, outputLocale).format(date)
        } catch (e: ParseException) {
            Timber.w(e)
            inputValue
        }
    }

    @JvmStatic
    fun convertBetweenDateFormat(
        inputValue: String?,
        inputPattern: String,
        inputLocale: Locale,
        outputPattern: String,
        outputLocale: Locale
    ): String? = convertDateFormat(inputValue, inputPattern, inputLocale, outputPattern, outputLocale)

    /**
     * SimpleDateFormat keeps mutable state, so each call builds its own formatter rather than
     * sharing one. Names and digits follow the device locale.
     */
    @JvmStatic
    fun formatIsoDate(date: Date, dateFormats: DateFormats?): String =
        SimpleDateFormat(getIsoDateFormat(dateFormats), Locale.getDefault()).format(date)

    @JvmStatic
    fun convertToShortDateAndTime(date: Date, dateFormats: DateFormats?): String =
        SimpleDateFormat(getDateTimeFormat(dateFormats), Locale.getDefault()).format(date)

    /** The date in the building's long (day) pattern. */
    @JvmStatic
    fun formatLongDate(date: Date, dateFormats: DateFormats?): String =
        SimpleDateFormat(getDayFormat(dateFormats), Locale.getDefault()).format(date)

    /** "2024-03-01", the form the server takes. */
    @JvmStatic
    fun formatIsoDateUs(date: Date): String = SimpleDateFormat(ISO_DATE, Locale.US).format(date)

    /**
     * With the device locale, the digits follow the user's language and may differ from
     * formatIsoDateUs.
     */
    @JvmStatic
    fun formatIsoDateLocal(date: Date): String = SimpleDateFormat(ISO_DATE, Locale.getDefault()).format(date)

    /** "Friday", in the user's language. */
    @JvmStatic
    fun formatWeekday(date: Date): String = SimpleDateFormat("EEEE", Locale.getDefault()).format(date)

    /** "friday": the key of the day in the opening-hours maps. */
    @JvmStatic
    fun dateToDayOfWeek(date: Date): String = SimpleDateFormat("EEEE", Locale.US).format(date).lowercase(Locale.US)

    /** "1 Mar". */
    @JvmStatic
    fun formatDayMonth(date: Date): String = SimpleDateFormat("d MMM", Locale.getDefault()).format(date)

    /** Midnight at the start of that day; month counts from 0, as in Calendar. */
    @JvmStatic
    fun createDate(year: Int, month: Int, day: Int): Date = Calendar.getInstance().run {
        // clear() zeroes the time fields, which set(year, month, day) would otherwise leave at the
        // current time. For example, (2024, 2, 1) gives 1 March 2024 00:00 in the default time
        // zone. Out-of-range days roll over into the next month.
        clear()
        set(year, month, day)
        time
    }
}
