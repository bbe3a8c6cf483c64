/*
 * Binds a POST to /Sdk/api/AuditLockData carrying the audit request. The base KSServiceApi sends
 * it, parses a KSBaseNetworkResponse and reports to the callback.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Uploads an offline lock's audit data.
 */
public class KSAuditLockdataApi extends KSServiceApi<KSAuditLockDataRequest, KSBaseNetworkResponse> {

    public KSAuditLockdataApi(KSAuditLockDataRequest request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/AuditLockData", request, KSBaseNetworkResponse.class, callback);
    }
}
