/*
 * One bookable time range within a day's availability, read by Gson from time_start and time_end;
 * DailyAvailabilityModel converts each one into a calendar list item.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.DateFormats;
import com.dalteza.fusionapplication.feature.sharedspace.calendar.SpaceAvailabilityItem;
import com.dalteza.fusionapplication.utility.DateTimeUtil;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AvailableBlock implements Serializable {
    @SerializedName("time_start")
    public String startTime;
    @SerializedName("time_end")
    public String endTime;

    /**
     * Formats both ends with the shared DateFormats and joins them with " - ", but also passes the
     * raw strings on.
     */
    SpaceAvailabilityItem toSpaceAvailabilityItem(DateFormats dateFormats) {
        String displayTimer = DateTimeUtil.formatTimer(startTime, dateFormats) + " - " + DateTimeUtil.formatTimer(endTime, dateFormats);
        return new SpaceAvailabilityItem(displayTimer, startTime, endTime);
    }
}
