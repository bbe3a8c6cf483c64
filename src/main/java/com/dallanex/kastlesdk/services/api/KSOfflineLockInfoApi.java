/*
 * POSTs the given KSOfflineLockNetworkRequest as the JSON body. With no onSuccess override, the
 * callback gets an empty KSServiceResponse on success or an error response otherwise.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Asks for an offline lock's details.
 */
public class KSOfflineLockInfoApi extends KSServiceApi<KSOfflineLockNetworkRequest, KSBaseNetworkResponse> {

    /**
     * A null request sends no body, since getBodyToString returns null for it.
     */
    public KSOfflineLockInfoApi(KSOfflineLockNetworkRequest request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/OfflineLockInfo", request, KSBaseNetworkResponse.class, callback);
    }
}
