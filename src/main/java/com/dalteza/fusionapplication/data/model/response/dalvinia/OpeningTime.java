package com.dalteza.fusionapplication.data.model.response.dalvinia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A loading bay's hours on one day of the week (a Calendar day constant, 1 = Sunday), as "HH:mm"
 * times. Open from 00:00 to 23:59 counts as open all day.
 */
public class OpeningTime implements Serializable {
    @SerializedName("day_of_week")
    private int day;
    @SerializedName("start_hour")
    public String startHour;
    @SerializedName("end_hour")
    private String end;
    @SerializedName("closed")
    private boolean closed;

    public int dayOfWeek() {
        return day;
    }

    public String getOpenTime() {
        return startHour;
    }

    public String endHour() {
        return end;
    }

    public String getCloseTime() {
        return end;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean is24Hours() {
        return !closed && "00:00".equals(startHour) && "23:59".equals(end);
    }
}
