package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField;
import com.dalteza.fusionapplication.data.model.response.integration.IntegrationDeserializer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.ui.base.NonInstantiableBase;
import json.JsonAdapter;
import json.JsonField;

/**
 * One existing booking as parsed from JSON. status may be absent and is then shown as UNKNOWN by
 * BookedSpacesResponse.
 */
public class SoldaNix implements Serializable {
    @JsonField("id")
    public String id;
    @JsonField("space_id")
    public String spaceId;
    @JsonField("title")
    public String title;
    @JsonField("location")
    public String location;
    @JsonField("images")
    public List<String> image_urls;
    @JsonField("seat_capacity")
    public int seatsCapacity;
    @JsonField("date")
    public String date;
    @JsonField("time_start")
    public String startTime;
    @JsonField("time_end")
    public String endTime;
    @JsonField("display_string_date")
    public String displayDate;
    @JsonField("display_string_time")
    public String displayTime;
    @JsonField("display_string_create_date")
    public String createDate;
    @JsonField("display_string_create_time")
    public String createTime;
    @JsonField("is_past_cancellation_cutoff")
    public boolean isPastCancellationCutOff;
    @JsonField("cancellation_cutoff_minutes")
    public int cancellationCutoffMinutes;
    @JsonField("status")
    public SpaceApprovalStatus status;
    @JsonField("capture_fields")
    public ArrayList<CompletedCustomField> captureFields;
    /**
     * Parsed through IntegrationDeserializer. Only used to ask whether any entry is flagged.
     */
    @JsonField("integrations")
    @JsonAdapter(IntegrationDeserializer.class)
    public List<NonInstantiableBase> integrations;
}
