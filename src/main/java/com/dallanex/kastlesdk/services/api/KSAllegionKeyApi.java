/*
 * Binds a POST to /Sdk/api/AllegionKey carrying the given request. The base KSServiceApi sends it
 * and parses a KSBaseNetworkResponse. With no onSuccess override here, the base class builds the
 * callback's response.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionKeyRequest;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Asks the server for the user's offline-lock key.
 */
public class KSAllegionKeyApi extends KSServiceApi<KSAllegionKeyRequest, KSBaseNetworkResponse> {

    public KSAllegionKeyApi(KSAllegionKeyRequest request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/AllegionKey", request, KSBaseNetworkResponse.class, callback);
    }
}
