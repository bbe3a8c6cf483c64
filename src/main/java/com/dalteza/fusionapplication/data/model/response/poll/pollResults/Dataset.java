/*
 * Gson model of one chart dataset: a label, integer values that line up by position with the
 * PollResults labels, and background colour strings.
 */
package com.dalteza.fusionapplication.data.model.response.poll.pollResults;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Dataset implements Serializable {

    @Expose @SerializedName("label") public String label;
    @Expose @SerializedName("data") public List<Integer> data;
    @Expose @SerializedName("backgroundColor") public List<String> backgroundColor;
}
