package com.dalteza.fusionapplication.data;

import java.io.Serializable;

import json.JsonField;

/**
 * Server reply envelope. Each field is read from the JSON key named in its JsonField, and data
 * holds the call-specific payload of type T.
 */
public class ServerResponseModel<T> implements Serializable {
    /**
     * Known status values, plus fixed messages for replies that cannot be used.
     */
    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";
    public static final String INVALID_SERVER_RESPONSE = "Invalid server response";
    public static final String INVALID_SERVER_RESPONSE_DATA = "Invalid server response data";

    @JsonField("language")
    public String language;
    @JsonField("status")
    public String status;
    @JsonField("status_code")
    public int statusCode;
    @JsonField("msg")
    public String message;
    @JsonField("error_msg")
    public String errorMessage;
    @JsonField("apiname")
    public String apiName;
    @JsonField("version")
    public String version;
    @JsonField("api_version")
    public String apiVersion;
    @JsonField("success_msg")
    public String successMessage;
    @JsonField("data")
    public T data;
}
