/*
 * Sends a bodiless POST through KSServiceApi. It has no onSuccess override, so on success the
 * callback gets an empty KSServiceResponse and nothing from the answer's body reaches the caller.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Asks the server for a temporary PIN.
 */
public class KSGenerateTempPinApi extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSGenerateTempPinApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/GenerateTempPin", null, KSBaseNetworkResponse.class, callback);
    }
}
