/*
 * Sends a bodiless POST to /Sdk/api/BLEHeartbeat through the base KSServiceApi, which reports to
 * the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Tells the server the BLE service is alive.
 */
public class KSBLEHeartbeatApi extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSBLEHeartbeatApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/BLEHeartbeat", null, KSBaseNetworkResponse.class, callback);
    }
}
