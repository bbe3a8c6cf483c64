/*
 * POSTs a one-key JSON object holding the stored push registration id under "deviceId".
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Collections;
import java.util.Map;

/**
 * Sends the device's push registration id.
 */
public class KSUpdateDeviceIdApi extends KSServiceApi<Map<String, String>, KSBaseNetworkResponse> {

    public KSUpdateDeviceIdApi(KSServiceCallback callback) {
        // The id is read when the object is built, so an id stored later needs a new instance. The
        // body map is immutable.
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/UpdateDeviceId",
                Collections.singletonMap("deviceId", KSAppPreference.getDeviceRegistrationId()),
                KSBaseNetworkResponse.class, callback);
    }
}
