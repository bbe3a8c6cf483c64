/*
 * Carries what a KSGsonRequest needs to send one call. getUrl can move the address to another
 * server chosen by a system property, getMethodType maps the SDK's method enum to Volley's
 * constants, and getBodyToString turns the body into JSON with Gson.
 */
package com.dallanex.kastlesdk.services.api.model;

import com.android.volley.Request;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Everything one server request needs: address, headers, body, method and response type.
 *
 * @param <B> body type
 * @param <R> response type
 */
public class KSRequestProvider<B, R> {

    /** The host the SDK's request addresses are written with. */
    static final String DEFAULT_HOST = "https://www.service.example";
    /** System property that points the SDK at another server, e.g. {@code http://127.0.0.1:8080}. */
    public static final String BASE_URL_PROPERTY = "dallanex.sdk.baseUrl";

    private String url;
    private HashMap<String, String> headers;
    private B body;
    /**
     * Stays GET unless setMethodType is called.
     */
    private KSServiceConstants.MethodType methodType = KSServiceConstants.MethodType.GET;
    private Class<R> responseClass;

    /** The address, on the configured server when {@link #BASE_URL_PROPERTY} is set. */
    public String getUrl() {
        // The property is read on every call, so setting it affects any request whose URL is read
        // afterwards.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        // Only addresses that begin with DEFAULT_HOST are rewritten. With the property set to base
        // B, DEFAULT_HOST + "/Sdk/api/Preferences" becomes B + "/Sdk/api/Preferences". Other
        // addresses, or an unset property, leave the URL unchanged.
        if (baseUrl != null && url != null && url.startsWith(DEFAULT_HOST)) {
            return baseUrl + url.substring(DEFAULT_HOST.length());
        }
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public B getBody() {
        return body;
    }

    public void setBody(B body) {
        this.body = body;
    }

    /** The Volley {@link Request.Method} of the request. */
    public int getMethodType() {
        switch (methodType) {
            case POST: return Request.Method.POST;
            case PUT: return Request.Method.PUT;
            case DELETE: return Request.Method.DELETE;
            // Any value not listed, GET included, maps to GET.
            default: return Request.Method.GET;
        }
    }

    public void setMethodType(KSServiceConstants.MethodType methodType) {
        this.methodType = methodType;
    }

    public Class<R> getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(Class<R> responseClass) {
        this.responseClass = responseClass;
    }

    /** The body as JSON, or null when there is none. */
    public String getBodyToString() {
        // Makes a new Gson per call. Bodiless calls pass a null body, so they send none.
        return body == null ? null : new Gson().toJson(body);
    }
}
