/*
 * Gson fills every private field by reflection from the annotated keys. There are no setters, so
 * an instance changes only through the lists its getters hand out.
 */
package com.dalteza.fusionapplication.data.model.response.events;

import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An event of the "getEvents" reply: what the list card and the details screen show, and its sessions.
 */
public class EventDetails implements Serializable {
    @SerializedName("id")
    private String eventId;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    @SerializedName("image")
    private String image;
    @SerializedName("label")
    private String label;
    @SerializedName("location")
    private String location;
    /**
     * A flag the reply leaves out stays false.
     */
    @SerializedName("display_image_tag")
    private boolean imageTag;
    @SerializedName("event_type")
    private String eventType;
    @SerializedName("cost")
    private String cost;
    /**
     * Boxed, so a missing numeric cost stays null rather than reading as 0; a caller unboxing it
     * must check for null first.
     */
    @SerializedName("cost_value")
    private Float costValue;
    @SerializedName("button_text")
    private String buttonText;
    /**
     * Kept as the raw string from the reply, not as a boolean.
     */
    @SerializedName("display_reserve")
    private String displayReserve;
    /**
     * Kept as the raw string; no parsing happens here.
     */
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("sessions")
    private List<EventSession> sessions;
    @SerializedName("capture_fields")
    private List<CustomField> listFields;
    @SerializedName("external_links")
    private List<ExternalLinksFieldsModel> externalLinks;
    @SerializedName("policies")
    private EventPolicies policies;

    public String getEventId() { return eventId; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
    public String getLabel() { return label; }
    public String getLocation() { return location; }
    public boolean getImageTag() { return imageTag; }
    public String getEventType() { return eventType; }
    /**
     * A missing cost reads as an empty string, while getCostValue can still return null.
     */
    public String getCost() { return cost == null ? "" : cost; }
    public Float getCostValue() { return costValue; }
    public String getButtonText() { return buttonText; }
    public String getDisplayReserve() { return displayReserve; }
    public String getStartDate() { return startDate; }
    /**
     * Each list getter returns the field itself, which is null when the reply has no such key, so
     * changes a caller makes show in this object.
     */
    public List<EventSession> getSessions() { return sessions; }
    public List<CustomField> getListFields() { return listFields; }
    public List<ExternalLinksFieldsModel> getExternalLinks() { return externalLinks; }
    public EventPolicies getPolicies() { return policies; }
}
