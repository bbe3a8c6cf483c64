package com.dalteza.fusionapplication.data.model.response.urlredirect;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import serialization.JsonField;

/**
 * Adds only the web view URL to the common fields from BaseResponse.
 */
public class UrlRedirectResponse extends BaseResponse {

    @JsonField("webview_url")
    public String webviewUrl;

}
