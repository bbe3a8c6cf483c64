/*
 * A Serializable model holding an Android deep-link schema and URL, decoded by Gson from the keys
 * android_schema and android_url.
 */
package com.dalteza.fusionapplication.data.model;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AndroidDeepLinkField implements Serializable {

    @SerializedName(value = "android_schema")
    public String androidSchema;

    @SerializedName(value = "android_url")
    public String androidUrl;
}
