/*
 * Gson model of one choice inside an Answer, holding its id, weight and display label, all marked
 * @Expose.
 */
package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Option implements Serializable {
    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("weight") public int weight;
    @Expose @SerializedName("label") public String label;
}
