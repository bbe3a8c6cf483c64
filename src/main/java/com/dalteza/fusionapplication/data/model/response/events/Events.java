/*
 * Gson fills events from the reply's events key; the list stays null when that key is missing.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The "getEvents" reply: the events of the building, filtered as the request asked. */
public class Events {
    @SerializedName("events")
    private List<EventDetails> events;

    public List<EventDetails> getEvents() { return events; }
}
