/*
 * POSTs the KSRemoteUnlock as the JSON body. With no onSuccess override, the callback gets an
 * empty KSServiceResponse when the server accepts, or an error response otherwise.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Unlocks a reader through the server.
 */
public class KSRemoteUnlockApi extends KSServiceApi<KSRemoteUnlock, KSBaseNetworkResponse> {

    public KSRemoteUnlockApi(KSRemoteUnlock remoteUnlock, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/RemoteUnlock", remoteUnlock, KSBaseNetworkResponse.class, callback);
    }
}
