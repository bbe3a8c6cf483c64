/*
 * Gson fills both public fields; a cost the reply leaves out stays 0, and a missing name stays
 * null.
 */
package com.dalteza.fusionapplication.data.model.response.brivofen;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One priced custom field of a booking's cost breakdown (the "items" of BrivoFenCostResponse).
 */
public class CustomFieldCost implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("cost")
    public float cost;
}
