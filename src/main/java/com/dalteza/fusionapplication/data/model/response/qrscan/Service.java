/*
 * Gson model of a service: name, mode, description and image URL. The response mappers read name
 * and imageUrl.
 */
package com.dalteza.fusionapplication.data.model.response.qrscan;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class Service implements Serializable {
    @SerializedName("name") public String name;
    @SerializedName("mode") public String mode;
    @SerializedName("description") public String description;
    @SerializedName("image_url" ) public String imageUrl;
}
