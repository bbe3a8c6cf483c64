/*
 * POSTs the unregister call. Once the server accepts, it starts clearing local user data on a new
 * thread and answers success with the server message.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSUnregisterUserResponse;

/**
 * Unregisters the user on the server and then wipes the user's data here.
 */
public class KSUnregisterUserAPI extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSUnregisterUserAPI(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/UnregisterUser", null, KSBaseNetworkResponse.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(KSBaseNetworkResponse answer) {
        // The wipe runs in the background, so the callback can fire before it finishes; a rejected
        // call clears nothing.
        new Thread(KSBLEUtil::clearUserData).start();
        KSUnregisterUserResponse response = new KSUnregisterUserResponse();
        response.setSuccess(true);
        response.setSuccessMessage(answer.getMessage());
        return response;
    }
}
