/*
 * Sends a bodiless GET. The answer type is plain KSBaseNetworkResponse and there is no onSuccess
 * override, so on success the callback gets an empty KSServiceResponse with no reader data parsed.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Fetches the user's readers that have no BLE.
 */
public class KSNonBleReadersApi extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSNonBleReadersApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/NonBleReaders", null, KSBaseNetworkResponse.class, callback);
    }
}
