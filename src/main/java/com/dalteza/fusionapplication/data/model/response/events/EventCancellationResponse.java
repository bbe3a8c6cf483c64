/*
 * Gson fills the two private fields by reflection, and the getters only read them; a key the reply
 * leaves out gives null.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import com.google.gson.annotations.SerializedName;

/** The "cancelEvents" reply: the event and session whose booking was cancelled. */
public class EventCancellationResponse {
    @SerializedName("eventid")
    private String eventID;
    @SerializedName("sessionid")
    private String sessionId;

    public String getEventID() { return eventID; }
    public String getSessionId() { return sessionId; }
}
