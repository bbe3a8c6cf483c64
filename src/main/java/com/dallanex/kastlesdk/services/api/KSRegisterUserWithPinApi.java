/*
 * POSTs the registration body with the PIN. When the server accepts, onSuccess marks the user
 * registered and the PIN status set in KSAppPreference, then answers a KSRegisterUserResponse with
 * the server's data and message. A rejected call sets neither flag.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Registers the validated user with the one-time PIN the server sent; on success the user counts
 * as registered and the answer carries the user's name.
 */
public class KSRegisterUserWithPinApi extends KSServiceApi<KSRegisterUserWithPin, KSRegisterUserWithPinApi.Answer> {

    public KSRegisterUserWithPinApi(KSRegisterUserWithPin request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/RegisterUserWithPin", request, Answer.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(Answer answer) {
        KSAppPreference.setRegisteredUser(true);
        KSAppPreference.setPinStatus(true);
        if (answer.data != null) answer.data.setSuccessMessage(answer.getMessage());
        KSRegisterUserResponse response = new KSRegisterUserResponse();
        response.setData(answer.data);
        return response;
    }

    /**
     * Gson target; data stays null when absent.
     */
    static class Answer extends KSBaseNetworkResponse {
        KSRegisterUserData data;
    }
}
