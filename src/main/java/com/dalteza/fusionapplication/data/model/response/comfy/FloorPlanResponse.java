/*
 * Holds a floor plan reply that Gson parses on top of the BaseResponse fields. It carries a name,
 * an image with its width and height, a level and name label, and a flag saying whether the comfy
 * action is allowed.
 */
package com.dalteza.fusionapplication.data.model.response.comfy;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class FloorPlanResponse extends BaseResponse {
    @SerializedName("comfyName")
    public String comfyName;

    /**
     * The @SerializedName value "image" differs from the field name imageURL.
     */
    @SerializedName("image")
    public String imageURL;

    /**
     * Width and height are ints, so Gson leaves them at 0 when the reply has no size.
     */
    @SerializedName("width")
    public int imageWidth;

    @SerializedName("height")
    public int imageHeight;

    @SerializedName("allowComfyAction")
    public boolean allowComfyAction;

    @SerializedName("level")
    public String level;

    @SerializedName("name")
    public String name;
}
