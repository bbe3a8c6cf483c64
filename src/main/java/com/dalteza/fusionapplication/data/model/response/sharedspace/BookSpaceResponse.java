package com.dalteza.fusionapplication.data.model.response.sharedspace;

import java.io.Serializable;

import json.JsonField;

/**
 * Holds only the space_id returned for a booking.
 */
public class BookSpaceResponse implements Serializable {
    @JsonField("space_id")
    public String spaceId;
}
