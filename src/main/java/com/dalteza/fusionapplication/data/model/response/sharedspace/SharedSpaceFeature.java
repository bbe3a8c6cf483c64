/*
 * Gson fills id and name from each feature object; both stay null when their keys are missing, and
 * the class implements Serializable.
 */
package com.dalteza.fusionapplication.data.model.response.sharedspace;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A feature a space offers (a screen, a whiteboard...), by which spaces can be filtered.
 */
public class SharedSpaceFeature implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
}
