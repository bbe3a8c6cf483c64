package com.dalteza.fusionapplication.data.model;

import java.io.Serializable;

import json.JsonField;

/**
 * Serializable, so it can go into a Bundle or Intent extra directly.
 */
public class AndroidDeepLinkField implements Serializable {

    @JsonField(value = "android_schema")
    public String androidSchema;

    @JsonField(value = "android_url")
    public String androidUrl;
}
