/*
 * Sends a bodiless POST and, with no onSuccess override, answers an empty KSServiceResponse when
 * the server accepts or an error response otherwise.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Tells the server the app woke up.
 */
public class KSSetAwakeAppApi extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSSetAwakeAppApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/SetAwakeApp", null, KSBaseNetworkResponse.class, callback);
    }
}
