/*
 * Builds, sends and interprets Volley HTTP calls for the app. A caller first calls configure or
 * configureWithHeaders to set the method, URL and headers, and optionally setParams. It then calls
 * one of get, getRaw, postJson or postWithList, each of which queues a request through
 * RequestManager. The string and JSON requests read the headers and params back from this client
 * when Volley sends them, while the multipart request is handed the headers map when it is built.
 * Replies to get, postJson and postWithList pass through handleResponse, which checks the status
 * envelope, parses with Gson and reports through ResponseCallback; getRaw parses straight into the
 * given type.
 */
package com.dalteza.fusionapplication.data;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.dalteza.fusionapplication.common.base.AppContextHolder;
import com.dalteza.fusionapplication.common.consts.AppConsts;
import com.dalteza.fusionapplication.data.model.BaseResponse;
import com.dalteza.fusionapplication.data.model.CBREList;
import com.dalteza.fusionapplication.data.model.UserModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.LogUtils;
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils;
import com.dalteza.fusionapplication.utility.ValidationUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.ErrorResponse;
import app.upload.MultipartImageRequest;

public class RequestClient<T> {

    /**
     * Read by ClientStringRequest and ClientJsonRequest in getHeaders at send time, so
     * reconfiguring this client before a queued request goes out changes the headers that request
     * carries.
     */
    Map headers;
    /**
     * The form parameters returned by ClientStringRequest.getParams; they stay null until
     * setParams is called.
     */
    Map params;
    /**
     * Set only by configure or configureWithHeaders, and read by every request method, so one of
     * those two must run first.
     */
    private int method;
    private String url;

    /**
     * Builds the default headers: the session user's auth token, the default locale's three-letter
     * ISO 639 language code (for example eng for English), and the app version under the
     * API-version key.
     */
    private Map buildHeaders() {
        Context context =
                AppContextHolder.getInstance().getContext();
        UserModel user = AppUiUtils.getAppSession(context).getUser();

        Map headers = new HashMap();
        headers.put("Authorization", user.authToken);
        headers.put("Language", Locale.getDefault().getISO3Language());
        headers.put(AppConsts.API_KEYS.API_VERSION.getKey(), ShortcutAndNavUtils.getVersion());
        return headers;
    }

    /**
     * Backs get. It leaves a Crashlytics breadcrumb with the stub name and builds a string request
     * whose success path goes to handleResponse and whose failure becomes an ERROR_CONNECTION
     * error. It then queues the request under stubName.
     */
    private void executeRequest(String stubName, final Type type, int maxRetries,
                                final ResponseCallback responseCallback) {
        FirebaseCrashlytics.getInstance().log("api call: " + stubName);

        RequestClient requestClient = RequestClient.this;
        ClientStringRequest request = new ClientStringRequest(requestClient, requestClient.method, requestClient.url,

                response -> handleStringResponse(type, responseCallback, response),
                error -> requestClient.onVolleyError(responseCallback, error));
        request.setShouldCache(true);
        // The timeout is 50 000 ms, and with backoff multiplier 1 Volley doubles it on each retry
        // (50 s, then 100 s). get passes zero retries, so only one attempt is made.
        request.setRetryPolicy(new DefaultRetryPolicy(50000, maxRetries, 1));

        RequestManager.getInstance().addToRequestQueue(request, stubName);

    }

    private void handleStringResponse(Type type, ResponseCallback responseCallback, String response) {
        handleResponse(type, responseCallback, response);
    }

    /**
     * Appending an empty string turns a null message into the text null, so Log.d gets a string.
     * The reported error still carries the raw message, which may be null.
     */
    private void onVolleyError(ResponseCallback responseCallback, VolleyError volleyError) {
        Log.d("RequestClientOnError", volleyError.getMessage() + "");
        responseCallback.onError(
                new ErrorResponse(ErrorType.ERROR_CONNECTION.getNumVal(),
                        volleyError.getMessage()));
    }

    /**
     * Checks the common status envelope before full parsing. A body that is not a JSON object,
     * lacks the status key, or fails Gson parsing ends in one ERROR_PARSE error.
     */
    private void handleResponse(Type type, ResponseCallback responseCallback, String response) {
        LogUtils.log("RequestClientOnSuccess", response);
        try {

            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString(AppConsts.COMMON_API_KEYS.STATUS.getKey());

            // This status check is case-sensitive, while deliverResult accepts success in any
            // case. Whenever the status-code key is present this branch is taken and the
            // message-only branch below is skipped, even if the code turns out to be 0 or
            // negative.
            if (status.equals("error") && jsonObject.has(AppConsts.COMMON_API_KEYS.STATUS_CODE.getKey())) {
                int errorCode = jsonObject.getInt(AppConsts.COMMON_API_KEYS.STATUS_CODE.getKey());

                // Example: status error with code 401 and an error message gives onError(401,
                // message). A code of 0, or a code without an error message, falls through to Gson
                // and deliverResult.
                if (errorCode > 0 && jsonObject.has(AppConsts.COMMON_API_KEYS.ERROR_MESSAGE.getKey())) {
                    String errorMessage =
                            jsonObject.getString(AppConsts.COMMON_API_KEYS.ERROR_MESSAGE.getKey());

                    responseCallback.onError(new ErrorResponse(errorCode,
                            errorMessage));
                    return;
                }
            } else if (status.equals("error") && jsonObject.has(AppConsts.COMMON_API_KEYS.MESSAGE.getKey())) {
                String message =
                        jsonObject.getString(AppConsts.COMMON_API_KEYS.MESSAGE.getKey());
                // An error that carries only a message is reported with code -1.
                responseCallback.onError(new ErrorResponse(-1,
                        message));
                return;
            }

            Gson gson = new Gson();

            // The result is assigned to ServerResponseModel, so a supplied type must describe that
            // class or a subclass. A null type falls back to plain ServerResponseModel.
            ServerResponseModel responseModel = gson.fromJson(response,
                    type == null ? new TypeToken<ServerResponseModel>() {
                    }.getType() : type);

            deliverResult(responseCallback, responseModel);

        } catch (JsonSyntaxException | JSONException e) {

            // Parse failures from both org.json and Gson map to the same ERROR_PARSE error and
            // message, whichever stage failed.
            timber.log.Timber.e(e);

            responseCallback.onError(new ErrorResponse(
                    ErrorType.ERROR_PARSE.getNumVal(), "Invalid server response"));
        }

    }

    private void deliverResult(ResponseCallback responseCallback, ServerResponseModel responseModel) {

        // Success is a status equal to success, ignoring case. The data, which may be null, goes
        // to onSuccess after the success text is copied into a BaseResponse or CBREList result.
        // The copy falls back to message when successMessage is null; for example, successMessage
        // null and message Saved gives Saved.
        if (responseModel != null && ValidationUtils.isNotBlank(responseModel.status) &&
                responseModel.status.equalsIgnoreCase("success")) {
            Object data = responseModel.data;
            if(data instanceof BaseResponse) {
                ((BaseResponse) data).successMessage = responseModel.successMessage == null? responseModel.message: responseModel.successMessage;
            }
            if (data instanceof CBREList) {
                ((CBREList) data).successMessage = responseModel.successMessage == null? responseModel.message: responseModel.successMessage;
            }
            responseCallback.onSuccess(data);
        } else if (responseModel != null) {
            responseCallback.onError(
                    new ErrorResponse(responseModel.statusCode, responseModel.errorMessage == null? responseModel.message : responseModel.errorMessage));
        } else {
            // A null model yields ERROR_SERVER.
            responseCallback.onError(
                    new ErrorResponse(ErrorType.ERROR_SERVER.getNumVal(), "Invalid server response"));
        }
    }

    /**
     * Sends the configured request once, with no retries, and interprets the reply through
     * handleResponse. The HTTP method is whatever configure set.
     */
    public void get(String stubName, final Type classType, final ResponseCallback responseCallback) {
        executeRequest(stubName, classType, 0, responseCallback);
    }

    /**
     * The map is kept by reference and read by ClientStringRequest when Volley builds the body, so
     * changes made to it before sending are what gets sent. Returns this for chaining.
     */
    public RequestClient<T> setParams(Map parameters) {
        this.params = parameters;
        return this;
    }

    public RequestClient<T> configure(int method, String url) {
        return configureWithHeaders(method, url, null);
    }

    /**
     * A non-empty map is used as given. Null or an empty map falls back to buildHeaders, so
     * passing an empty map yields the session headers.
     */
    public RequestClient<T> configureWithHeaders(int method, String url, Map headers) {

        this.method = method;
        this.url = url;

        if (headers != null && headers.size() > 0) {
            this.headers = headers;
        } else {
            this.headers = buildHeaders();
        }

        return this;
    }

    /**
     * Sends a multipart request carrying the image list. The headers map, method and URL are
     * handed over at construction, so later configure calls do not affect this request. It uses no
     * caching, a 75 000 ms timeout and no retries, and leaves no Crashlytics breadcrumb.
     */
    public void postWithList(String stubName, final Type classType,
                             final ResponseCallback responseCallback,
                             List imageList) {

        Request request = new MultipartImageRequest(imageList, this.headers, this.method, this.url,

                response -> dispatchResponse(classType, responseCallback, response),
                error -> deliverVolleyError(responseCallback, error));
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(50000 + 25000, 0, 1));

        RequestManager.getInstance().addToRequestQueue(request, stubName);

    }

    private void dispatchResponse(Type classType, ResponseCallback responseCallback, String response) {
        handleResponse(classType, responseCallback, response);
    }

    /**
     * Gives the same connection-error mapping as onVolleyError, without the log line.
     */
    private static void deliverVolleyError(ResponseCallback responseCallback, VolleyError error) {
        responseCallback.onError(
                new ErrorResponse(ErrorType.ERROR_CONNECTION.getNumVal(),
                        error.getMessage()));
    }

    /**
     * Sends the configured request with Volley's default retry policy and skips the status
     * envelope: Gson parses the body straight into classType. Only JsonSyntaxException is caught,
     * so any reply Gson accepts goes to onSuccess, including one whose status is error.
     */
    public void getRaw(String stubName, final Type classType, final ResponseCallback responseCallback) {
        Request<String> request = new ClientStringRequest(this, this.method, this.url,

                response -> parseAndDeliver(responseCallback, classType, response),
                error -> deliverConnectionError(responseCallback, error));

        RequestManager.getInstance().addToRequestQueue(request, stubName);

    }

    private void parseAndDeliver(ResponseCallback responseCallback, Type classType, String response) {
        LogUtils.log("RequestClientOnSuccess", response);

        try {
            Gson gson = new Gson();

            Object responseModel = gson.fromJson(response,
                    classType);

            responseCallback.onSuccess(responseModel);

        } catch (JsonSyntaxException e) {

            responseCallback.onError(new ErrorResponse(
                    ErrorType.ERROR_PARSE.getNumVal(), "Invalid server response"));
        }

    }

    /**
     * Maps a Volley failure on getRaw to an ERROR_CONNECTION error carrying Volley's message.
     */
    private static void deliverConnectionError(ResponseCallback responseCallback, VolleyError error) {
        responseCallback.onError(
                new ErrorResponse(ErrorType.ERROR_CONNECTION.getNumVal(),
                        error.getMessage()));
    }

    /**
     * Converts the Gson tree to an org.json JSONObject through its text, so requestData must be a
     * JSON object. An array or other value throws JSONException and is reported as ERROR_PARSE
     * before anything is sent. The configured method is not passed on, because this
     * JsonObjectRequest constructor picks POST for a non-null body.
     */
    public void postJson(String stubName, final Type classType,
                         JsonElement requestData, final ResponseCallback responseCallback) {
        FirebaseCrashlytics.getInstance().log("api call: " + stubName);
        try {
            Request<JSONObject> request = new ClientJsonRequest(this, this.url, new JSONObject(requestData.toString()),

                    response -> handleJsonObjectResponse(classType, responseCallback, response),
                    error -> deliverJsonError(responseCallback, error));
            request.setShouldCache(true);
            // The timeout is 50 000 ms with no retries.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 1));

            RequestManager.getInstance().addToRequestQueue(request, stubName);
        } catch (JSONException e) {
            timber.log.Timber.e(e);
            responseCallback.onError(new ErrorResponse(
                    ErrorType.ERROR_PARSE.getNumVal(), "Invalid server response"));
        }
    }

    /**
     * Turns the JSONObject back into text so JSON replies follow the same handleResponse path as
     * string replies.
     */
    private void handleJsonObjectResponse(Type classType, ResponseCallback responseCallback, JSONObject response) {
        handleResponse(classType, responseCallback, response.toString());
    }

    /**
     * Maps a Volley failure on postJson to an ERROR_CONNECTION error carrying Volley's message.
     */
    private static void deliverJsonError(ResponseCallback responseCallback, VolleyError error) {
        responseCallback.onError(
                new ErrorResponse(ErrorType.ERROR_CONNECTION.getNumVal(),
                        error.getMessage()));
    }
}
