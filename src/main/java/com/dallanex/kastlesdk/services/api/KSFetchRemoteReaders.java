/*
 * Sends a bodiless GET to /Sdk/api/RemoteReaders through the base KSServiceApi, which parses the
 * answer and reports to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Fetches the readers the user may unlock remotely.
 */
public class KSFetchRemoteReaders extends KSServiceApi<Void, KSBaseNetworkResponse> {

    public KSFetchRemoteReaders(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/RemoteReaders", null, KSBaseNetworkResponse.class, callback);
    }
}
