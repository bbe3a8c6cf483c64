/*
 * Sends a GET to /Sdk/api/ZoneDetails. On success it converts the building, floor and zone lists
 * through KSBLEServiceHelper into a KSZoneData inside a KSZoneDataResponse.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSZoneDetailNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneData;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneDataResponse;

/**
 * Fetches the zones, buildings and floors of the user's buildings.
 */
public class KSFetchZoneDetailsAPI extends KSServiceApi<Void, KSFetchZoneDetailsAPI.Answer> {

    public KSFetchZoneDetailsAPI(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/ZoneDetails", null, Answer.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(Answer answer) {
        KSZoneData zoneData = new KSZoneData();
        // A missing data block still yields a response, holding zone data whose lists stay unset.
        if (answer.data != null) {
            zoneData.setBuildingInfoList(KSBLEServiceHelper.toZoneBuildingInfos(answer.data.getBuildingDetailsList()));
            zoneData.setBuildingFloorInfoList(KSBLEServiceHelper.toZoneFloorInfos(answer.data.getFloorDetailsList()));
            zoneData.setBuildingZoneInfoList(KSBLEServiceHelper.toZoneInfos(answer.data.getBuildingZonesList()));
        }
        KSZoneDataResponse response = new KSZoneDataResponse();
        response.setData(zoneData);
        return response;
    }

    /**
     * The answer type passed to the base class, so the parser fills the data field along with the
     * base response fields. The class and field stay package-private.
     */
    static class Answer extends KSBaseNetworkResponse {
        KSZoneDetailNetworkData data;
    }
}
