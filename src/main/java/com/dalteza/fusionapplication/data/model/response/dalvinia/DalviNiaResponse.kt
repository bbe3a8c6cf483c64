/*
 * Holds a loading bay's details and weekly opening times, and builds a one-line availability text
 * for the current moment. determineOpeningHoursText reads the device calendar and looks up today's
 * OpeningTime through getOpeningTimeForDay. It then either names the next opening time or shows
 * today's hours, formatting times with the given DateFormats.
 */
package com.dalteza.fusionapplication.data.model.response.dalvinia

import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R
import java.io.Serializable
import java.util.Calendar

class DalviNiaResponse(
    val id: Int,
    val name: String,
    val image: String,
    val address: String,
    val buildingName: String,
    val buildings: List<DalviNiaBuilding>,
    val heightClearance: Double,
    val maxVisits: Int,
    val description: String,
    val bookingInterval: Int,
    val bookingNotice: Int,
    val maxAllocationMinutes: Int,
    val advancedBookingDays: Int,
    val latestRequestMinutes: Int,
    val isAvailable: Boolean,
    val withinOpeningHours: Boolean,
    val openingTimes: List<OpeningTime>
) : Serializable {

    /**
     * first throws when nothing matches, so openingTimes needs an entry whose dayOfWeek() equals
     * each Calendar DAY_OF_WEEK value looked up here.
     */
    fun getOpeningTimeForDay(dayOfWeek: Int) = openingTimes.first { time -> time.dayOfWeek() == dayOfWeek }

    /**
     * Treats bookingNotice as hours: a notice of 2 gives 120 minutes.
     */
    fun bookingNoticeInMinutes() = bookingNotice * 60

    fun determineOpeningHoursText(resourceWrapper: ResourceProvider, dateFormats: DateFormats?): String {
        // Stays empty when isAvailable is false and today is not closed, or when none of the next
        // six days is open.
        var availabilityText: String = ""
        val calendar = Calendar.getInstance()
        val openingTime = getOpeningTimeForDay(calendar.get(Calendar.DAY_OF_WEEK))
        when {
            // && binds tighter than ||, so a day marked closed takes this branch even when the bay
            // is unavailable.
            isAvailable && !withinOpeningHours || openingTime.isClosed() -> {
                // Subtracts today's start from the current time as Timer totals. A negative result
                // means opening is still ahead today, so the text names today's start time. Zero
                // or more sends the search on to later days.
                when (Timer(DateTimeUtil.formatTwoDigitTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))).totalMinutes - Timer(openingTime.startHour).totalMinutes) {
                    in Int.MIN_VALUE..-1 -> availabilityText = resourceWrapper.getFormattedString(
                        R.string.loading_bay_closed_with_time,
                        DateTimeUtil.convertTimeFormat(openingTime.startHour, dateFormats)
                    )

                    else -> {
                        // The loading bay wasn't open today, check the next 6 days
                        for (day in 1..6) {
                            // Moves the shared calendar forward one day per pass, so day 1 is
                            // tomorrow and day 6 is six days ahead. The first day that is not
                            // closed ends the search.
                            calendar.add(Calendar.DATE, 1)
                            val nextOpeningTime = getOpeningTimeForDay(calendar.get(Calendar.DAY_OF_WEEK))

                            if (!nextOpeningTime.isClosed()) {
                                availabilityText = resourceWrapper.getFormattedString(
                                    R.string.loading_bay_closed_with_day,
                                    DateTimeUtil.dateToDayOfWeek(calendar.time),
                                    DateTimeUtil.convertTimeFormat(nextOpeningTime.startHour, dateFormats)
                                )
                                break
                            }
                        }
                    }
                }
            }
            // Reached only when the bay is available, within opening hours, and today is not
            // closed.
            isAvailable -> {
                // return Open 24 / 7 if each of the next 6 days is open 24 hours
                val nextSixDays = 1..6
                // all stops at the first day that is not 24 hours, so calendar may move fewer than
                // six days. That is why today's entry is fetched again below from a fresh
                // Calendar.
                availabilityText = if (nextSixDays.all {
                        calendar.add(Calendar.DATE, 1)
                        getOpeningTimeForDay(calendar.get(Calendar.DAY_OF_WEEK)).is24Hours()
                    }) {
                    resourceWrapper.getString(R.string.always_twenty_four_seven)
                } else {
                    with(getOpeningTimeForDay(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))) {
                        if (is24Hours()) return@with resourceWrapper.getString(R.string.open_twenty_four_hours)

                        // An end of 23:59 is shown as 00:00, so a 06:00 to 23:59 day reads 06:00 -
                        // 00:00 before formatting.
                        val replacedEndDate = if (endHour() == "23:59") "00:00" else endHour()
                        "${DateTimeUtil.convertTimeFormat(startHour, dateFormats)} - ${DateTimeUtil.convertTimeFormat(replacedEndDate, dateFormats)}"
                    }
                }
            }
        }
        return availabilityText
    }
}
