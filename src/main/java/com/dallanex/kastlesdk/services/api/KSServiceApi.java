/*
 * Base of the server calls. The constructor fixes the request in a KSGsonRequest that reports back
 * to this object. execute either calls back at once through handleError or queues the request.
 * onResponse routes an accepted answer through the subclass's onSuccess and a rejected one to an
 * error.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

/**
 * One authenticated call to the SDK's server: {@link #execute()} checks the security token and the
 * network (9003, 9000), sends the request, and hands the callback the result of
 * {@link #onSuccess} or an error (9002 with the server's message, 9001 when the call fails).
 *
 * @param <B> body type
 * @param <R> answer type
 */
abstract class KSServiceApi<B, R extends KSBaseNetworkResponse> extends KSVolleyBaseNetworkAPI {

    /**
     * Receives both success results and errors; every error is a KSServiceResponse carrying only
     * the KSError.
     */
    private final KSServiceCallback callback;
    private final KSGsonRequest<R, B> request;

    /**
     * buildHeaders runs here, so the headers are the ones current at construction, not at execute.
     */
    KSServiceApi(KSServiceConstants.MethodType method, String path, B body, Class<R> responseClass,
                 KSServiceCallback callback) {
        this.callback = callback;
        KSRequestProvider<B, R> provider = new KSRequestProvider<>();
        provider.setUrl("https://www.service.example" + path);
        provider.setHeaders(buildHeaders());
        provider.setBody(body);
        provider.setMethodType(method);
        provider.setResponseClass(responseClass);
        request = new KSGsonRequest<>(provider, this, this);
    }

    public void execute() {
        // The token is checked before the network, so with an empty token and no network the
        // answer is 9003. Both failures call back before execute returns.
        if (TextUtils.isEmpty(Utils.getSecurityToken())) {
            handleError(Utils.createError(9003));
        } else if (!Utils.isNetworkAvailable()) {
            handleError(Utils.createError(9000));
        } else {
            request.addToQueue();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Object response) {
        super.onResponse(response);
        // The unchecked cast relies on KSGsonRequest parsing into the responseClass given to the
        // constructor.
        R networkResponse = (R) response;
        if (networkResponse.isSuccess()) {
            callback.onResponse(onSuccess(networkResponse));
        } else {
            // An empty or null message gives the default 9002 error; otherwise the server's
            // message becomes the description.
            handleError(TextUtils.isEmpty(networkResponse.getMessage()) ? Utils.createError(9002)
                    : Utils.createErrorWithMessage(9002, networkResponse.getMessage()));
        }
    }

    /** The result handed to the callback for an accepted call; stores what the call returned. */
    protected KSServiceResponse onSuccess(R response) {
        return new KSServiceResponse();
    }

    @Override
    protected void handleError(KSError error) {
        // Error results carry no data, so callers spot a failure by a non-null error.
        KSServiceResponse serviceResponse = new KSServiceResponse();
        serviceResponse.setError(error);
        callback.onResponse(serviceResponse);
    }
}
