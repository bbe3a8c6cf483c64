/*
 * Gson fills the private fields by reflection from the annotated keys, and the methods only read
 * them. getOpenTime returns the public startHour, while endHour and getCloseTime both return the
 * same end field.
 */
package com.dalteza.fusionapplication.data.model.response.dalvinia;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A loading bay's hours on one day of the week (a Calendar day constant, 1 = Sunday), as "HH:mm"
 * times, and whether it is closed or open all day.
 */
public class OpeningTime implements Serializable {
    @SerializedName("dayOfWeek")
    private int day;
    @SerializedName("startHour")
    public String startHour;
    @SerializedName("endHour")
    private String end;
    @SerializedName("isClosed")
    private boolean closed;
    /**
     * A flag the reply leaves out stays false.
     */
    @SerializedName("is24Hours")
    private boolean allDay;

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
        return allDay;
    }
}
