/*
 * Binds a POST to /Sdk/api/ReliableRemoteUnlock carrying the unlock request. The base KSServiceApi
 * sends it and reports to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Unlocks a reader through the server when BLE could not reach it.
 */
public class KSBLEReliableRemoteUnlockAPI extends KSServiceApi<KSRemoteUnlock, KSBaseNetworkResponse> {

    public KSBLEReliableRemoteUnlockAPI(KSRemoteUnlock remoteUnlock, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/ReliableRemoteUnlock", remoteUnlock, KSBaseNetworkResponse.class, callback);
    }
}
