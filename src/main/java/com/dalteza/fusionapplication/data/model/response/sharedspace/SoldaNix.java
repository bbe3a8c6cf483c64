/*
 * Gson model of one booking entry in BookedSpacesResponse. It holds raw start and end times,
 * server-formatted display strings, approval status, answered custom fields and integrations,
 * which BookedSpacesResponse.mapToSoldaNixItemList copies into a SoldaNixItem.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.data.model.response.integration.IntegrationDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.base.NonInstantiableBase;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class SoldaNix implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("space_id")
    public String spaceId;
    @SerializedName("title")
    public String title;
    @SerializedName("location")
    public String location;
    @SerializedName("images")
    public List<String> image_urls;
    @SerializedName("seat_capacity")
    public int seatsCapacity;
    @SerializedName("date")
    public String date;
    /**
     * Raw times that the mapper wraps in Timer to work out the booking length in minutes.
     */
    @SerializedName("time_start")
    public String startTime;
    @SerializedName("time_end")
    public String endTime;
    /**
     * Server-formatted text; the mapper joins the date and time strings with ", " to make the
     * combined label.
     */
    @SerializedName("display_string_date")
    public String displayDate;
    @SerializedName("display_string_time")
    public String displayTime;
    @SerializedName("display_string_create_date")
    public String createDate;
    @SerializedName("display_string_create_time")
    public String createTime;
    @SerializedName("is_past_cancellation_cutoff")
    public boolean isPastCancellationCutOff;
    @SerializedName("cancellation_cutoff_minutes")
    public int cancellationCutoffMinutes;
    /**
     * Null when absent; the mapper then uses SpaceApprovalStatus.UNKNOWN instead.
     */
    @SerializedName("status")
    public SpaceApprovalStatus status;
    @SerializedName("capture_fields")
    public ArrayList<CompletedCustomField> captureFields;
    /**
     * Parsed through IntegrationDeserializer into NonInstantiableBase entries, which the mapper
     * reduces to a single isAnyFlagged boolean.
     */
    @SerializedName("integrations")
    @JsonAdapter(IntegrationDeserializer.class)
    public List<NonInstantiableBase> integrations;
}
