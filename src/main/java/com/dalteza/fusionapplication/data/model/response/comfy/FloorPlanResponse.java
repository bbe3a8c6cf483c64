package com.dalteza.fusionapplication.data.model.response.comfy;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import wf.c_2;

/**
 * The width, height and image below belong together: imageWidth and imageHeight are ints paired
 * with imageURL.
 */
public class FloorPlanResponse extends BaseResponse {
    @c_2("comfyName")
    public String comfyName;

    /**
     * The c_2 value "image" differs from the field name imageURL.
     */
    @c_2("image")
    public String imageURL;

    @c_2("width")
    public int imageWidth;

    @c_2("height")
    public int imageHeight;

    @c_2("allowComfyAction")
    public boolean allowComfyAction;

    @c_2("level")
    public String level;

    @c_2("name")
    public String name;
}
