package com.dalteza.fusionapplication.data;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * Server reply envelope. Each field is read from the JSON key named in its SerializedName, and data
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

    @SerializedName("language")
    public String language;
    @SerializedName("status")
    public String status;
    @SerializedName("status_code")
    public int statusCode;
    @SerializedName("msg")
    public String message;
    @SerializedName("error_msg")
    public String errorMessage;
    @SerializedName("apiname")
    public String apiName;
    @SerializedName("version")
    public String version;
    @SerializedName("api_version")
    public String apiVersion;
    @SerializedName("success_msg")
    public String successMessage;
    @SerializedName("data")
    public T data;
}
