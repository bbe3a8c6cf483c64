/*
 * Binds a POST to /Sdk/api/BuildingEntryExitList whose body is the whole list of records. The base
 * KSServiceApi sends them in one request and reports to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import java.util.List;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Reports the building entries and exits kept while offline.
 */
public class KSBuildingEntryExitListApi extends KSServiceApi<List<KSBuildingEntryExit>, KSBaseNetworkResponse> {

    public KSBuildingEntryExitListApi(List<KSBuildingEntryExit> entryExitList, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/BuildingEntryExitList", entryExitList, KSBaseNetworkResponse.class, callback);
    }
}
