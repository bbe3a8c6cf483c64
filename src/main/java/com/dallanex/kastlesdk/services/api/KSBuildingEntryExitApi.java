/*
 * Binds a POST to /Sdk/api/BuildingEntryExit carrying a single entry or exit record. The base
 * KSServiceApi sends it and reports to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Reports one building entry or exit.
 */
public class KSBuildingEntryExitApi extends KSServiceApi<KSBuildingEntryExit, KSBaseNetworkResponse> {

    public KSBuildingEntryExitApi(KSBuildingEntryExit entryExit, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/BuildingEntryExit", entryExit, KSBaseNetworkResponse.class, callback);
    }
}
