/*
 * Binds a POST to /Sdk/api/AllegionLockTour carrying the given request. The base KSServiceApi
 * sends it, parses a KSBaseNetworkResponse and reports to the callback, with no override here.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAllegionLockTourRequest;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Reports an offline-lock tour.
 */
public class KSAllegionLockTourApi extends KSServiceApi<KSAllegionLockTourRequest, KSBaseNetworkResponse> {

    public KSAllegionLockTourApi(KSAllegionLockTourRequest request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/AllegionLockTour", request, KSBaseNetworkResponse.class, callback);
    }
}
