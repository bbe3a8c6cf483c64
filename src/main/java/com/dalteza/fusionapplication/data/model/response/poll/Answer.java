/*
 * Gson model of one poll answer: id, position index, title, weight and its list of Option entries.
 * Every field carries @Expose.
 */
package com.dalteza.fusionapplication.data.model.response.poll;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer implements Serializable {
    @Expose @SerializedName("id") public int id;
    @Expose @SerializedName("index") public int index;
    @Expose @SerializedName("title") public String title;
    @Expose @SerializedName("weight") public int weight;
    @Expose @SerializedName("options") public List<Option> options;
}
