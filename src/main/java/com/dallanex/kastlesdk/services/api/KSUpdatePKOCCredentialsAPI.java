/*
 * Sends the device's PKOC credential to the server with an HTTP PUT and reports the result to one
 * KSServiceCallback as a KSUpdatePKOCCredentialsResponse. The constructor prepares the request
 * only when a security token is stored. clearUserData then checks the token and the network again
 * and enqueues the request through cancelRequest. Server replies reach onResponse and failures
 * reach handleError, and both end in notifyCallback.
 */
package com.dallanex.kastlesdk.services.api;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSUpdatePKOCCredentialsRequest;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSUpdatePKOCCredentialsNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUpdatePKOCCredentialsResponse;
import com.dallanex.kastlesdk.services.network.KSGsonRequest;
import com.dallanex.kastlesdk.services.network.KSVolleyBaseNetworkAPI;

public class KSUpdatePKOCCredentialsAPI extends KSVolleyBaseNetworkAPI {

    private static final String logTag = KSUpdatePKOCCredentialsAPI.class.getCanonicalName();
    /**
     * Stays null when the constructor finds no security token, and cancelRequest then does
     * nothing.
     */
    private KSGsonRequest<KSUpdatePKOCCredentialsNetworkResponse, KSUpdatePKOCCredentialsRequest> gsonRequest;
    private KSServiceCallback callback;

    public KSUpdatePKOCCredentialsAPI(KSUpdatePKOCCredentialsRequest request, KSServiceCallback callback) {
        this.callback = callback;

        String securityToken = Utils.getSecurityToken();

        KSLogger.d(this.getClass(), logTag, "Security token available: " + !TextUtils.isEmpty(securityToken));

        // The request is built only with a non-empty token; its headers come from buildHeaders in
        // the base class.
        if (!securityToken.equals("")) {
            final KSRequestProvider<KSUpdatePKOCCredentialsRequest, KSUpdatePKOCCredentialsNetworkResponse> requestProvider = new KSRequestProvider<>();
            requestProvider.setUrl("https://www.service.example/Sdk/api/UpdatePKOC");
            requestProvider.setHeaders(buildHeaders());
            requestProvider.setBody(request);
            requestProvider.setMethodType(KSServiceConstants.MethodType.PUT);
            requestProvider.setResponseClass(KSUpdatePKOCCredentialsNetworkResponse.class);
            gsonRequest = new KSGsonRequest<KSUpdatePKOCCredentialsNetworkResponse, KSUpdatePKOCCredentialsRequest>(requestProvider, this, this);
        }
    }

    /**
     * Adds the prepared request to the network queue; when the constructor skipped building it,
     * nothing is sent.
     */
    private void cancelRequest() {
        if (gsonRequest != null) {
            gsonRequest.addToQueue();
        }
    }

    /**
     * This is the call that starts the upload. A missing token gives error 9003 and a missing
     * network gives error 9000, both reported through the callback; otherwise the request is
     * enqueued. Building the object alone sends nothing.
     */
    public void clearUserData() {
        String securityToken = Utils.getSecurityToken();
        if (TextUtils.isEmpty(securityToken)) {
            notifyCallback(Utils.createError(9003));
            return;
        }

        if (!Utils.isNetworkAvailable()) {
            notifyCallback(Utils.createError(9000));
            return;
        }

        cancelRequest();
    }

    @Override
    public void onResponse(Object response) {
        // The base class handles the reply first; the cast relies on the response class set in the
        // constructor.
        super.onResponse(response);

        KSUpdatePKOCCredentialsNetworkResponse pkocCredentialsNetworkResponse = (KSUpdatePKOCCredentialsNetworkResponse)response;

        if (pkocCredentialsNetworkResponse.isSuccess()) {
            notifyCallback(null);
        } else {
            // A non-empty server message is carried inside the 9002 error and logged; otherwise a
            // plain 9002 error is sent.
            if (!TextUtils.isEmpty(pkocCredentialsNetworkResponse.getMessage())) {
                notifyCallback(Utils.createErrorWithMessage(9002, pkocCredentialsNetworkResponse.getMessage()));
                KSLogger.i(KSUpdatePKOCCredentialsAPI.this.getClass(), logTag, pkocCredentialsNetworkResponse.getMessage());
            } else {
                notifyCallback(Utils.createError(9002));
            }
        }
    }

    /**
     * The success flag is true exactly when error is null, and the error, null on success, is
     * always copied into the response.
     */
    private void notifyCallback(KSError error) {
        final KSUpdatePKOCCredentialsResponse serviceResponse = new KSUpdatePKOCCredentialsResponse();

        if (error == null) {
            serviceResponse.setSuccess(true);
        } else {
            serviceResponse.setSuccess(false);
        }
        serviceResponse.setError(error);
        callback.onResponse(serviceResponse);
    }

    /**
     * Network failures reach the caller in the same response type as server rejections.
     */
    @Override
    protected void handleError(KSError error) {
        notifyCallback(error);
    }
}
