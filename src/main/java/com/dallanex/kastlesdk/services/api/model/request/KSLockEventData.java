/*
 * Records one lock event as three strings: the time, the event and a value. Nothing is parsed or
 * checked, so any format passes through unchanged.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSLockEventData {

	// Properties
	@SerializedName("EventTime")
	private String EventTime = null;

    @SerializedName("EventValue")
    private String EventValue = null;

    @SerializedName("LockEvent")
    private String LockEvent = null;

    //Properties Getter
    public String getEventTime() {

        return EventTime;
    }

    public String getEventValue() {

        return EventValue;
    }

    public String getLockEvent() {

        return LockEvent;
    }

    // Properties Setter
    public void setEventTime(String eventTime) {

        EventTime = eventTime;
    }

    public void setEventValue(String eventValue) {

        EventValue = eventValue;
    }

    public void setLockEvent(String lockEvent) {

        LockEvent = lockEvent;
    }
}
