/*
 * POSTs the offline access report as the JSON body and, with no onSuccess override, answers an
 * empty KSServiceResponse when the server accepts.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;

/**
 * Reports accesses made while offline.
 */
public class KSReportOfflineAccessApi extends KSServiceApi<KSReportOfflineAccessRequest, KSBaseNetworkResponse> {

    /**
     * The callback comes first here, unlike the other calls that take a request, so callers must
     * pass the arguments in this order.
     */
    public KSReportOfflineAccessApi(KSServiceCallback callback, KSReportOfflineAccessRequest request) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/ReportOfflineAccess", request, KSBaseNetworkResponse.class, callback);
    }
}
