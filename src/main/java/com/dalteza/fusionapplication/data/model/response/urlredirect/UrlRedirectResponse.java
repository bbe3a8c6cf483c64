/*
 * Extends BaseResponse with the URL that Gson reads from the webview_url key.
 */
package com.dalteza.fusionapplication.data.model.response.urlredirect;

import com.dalteza.fusionapplication.data.model.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class UrlRedirectResponse extends BaseResponse {

    @SerializedName("webview_url")
    public String webviewUrl;

}
