/*
 * Gson result of a booking request, carrying only the space_id field.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class BookSpaceResponse implements Serializable {
    @SerializedName("space_id")
    public String spaceId;
}
