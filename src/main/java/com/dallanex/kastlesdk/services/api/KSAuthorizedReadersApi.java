/*
 * Sends a GET to /Sdk/api/AuthorizedReaders with no body. On success it wraps the whole parsed
 * answer in a KSFetchReaderDataResponse.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;

/**
 * Fetches the readers, buildings and elevators the user may use.
 */
public class KSAuthorizedReadersApi extends KSServiceApi<Void, KSAuthorizedReadersNetworkResponse> {

    public KSAuthorizedReadersApi(KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.GET, "/Sdk/api/AuthorizedReaders", null,
                KSAuthorizedReadersNetworkResponse.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(KSAuthorizedReadersNetworkResponse answer) {
        KSFetchReaderDataResponse response = new KSFetchReaderDataResponse();
        response.setSuccess(true);
        // KSFetchReadersDataAPI treats only this response type as success. The full network answer
        // is kept as data for it to store.
        response.setIsAuthorizedReaderSuccessResponse(true);
        response.setData(answer);
        return response;
    }
}
