/*
 * Sends a POST to /Sdk/api/AttestHealthStatus with the attestation model through the base
 * KSServiceApi. On success it replaces the base response with its own.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.response.KSAttestHealthStatusResponse;

/**
 * Sends the user's health attestation.
 */
public class KSAttestHealthStatusAPI extends KSServiceApi<KSAttestHealthModel, KSBaseNetworkResponse> {

    public KSAttestHealthStatusAPI(KSAttestHealthModel model, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/AttestHealthStatus", model, KSBaseNetworkResponse.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(KSBaseNetworkResponse answer) {
        KSAttestHealthStatusResponse response = new KSAttestHealthStatusResponse();
        response.setSuccess(true);
        response.setSuccessMessage(answer.getMessage());
        return response;
    }
}
