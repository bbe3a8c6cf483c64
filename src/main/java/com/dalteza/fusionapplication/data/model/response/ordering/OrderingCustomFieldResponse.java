/*
 * Gson fills title and value from each custom field object; either stays null when its key is
 * missing.
 */
package com.dalteza.fusionapplication.data.model.response.ordering;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A custom field the user filled in for an order, shown on its receipt as title and value. */
public class OrderingCustomFieldResponse implements Serializable {
    @SerializedName("title")
    public String title;

    @SerializedName("value")
    public String value;
}
