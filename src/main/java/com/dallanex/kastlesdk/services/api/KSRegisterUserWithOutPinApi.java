/*
 * POSTs the registration body without a PIN. When the server accepts, onSuccess marks the user
 * registered in KSAppPreference and answers a KSRegisterUserResponse holding the server's data,
 * with the server message copied onto it. A rejected call goes through KSServiceApi's error path
 * and leaves the flag unchanged.
 */
package com.dallanex.kastlesdk.services.api;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBaseNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserData;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

/**
 * Registers the validated user by e-mail and phone, without a PIN; on success the user counts
 * as registered and the answer carries the user's name.
 */
public class KSRegisterUserWithOutPinApi extends KSServiceApi<KSRegisterUserWithOutPin, KSRegisterUserWithOutPinApi.Answer> {

    public KSRegisterUserWithOutPinApi(KSRegisterUserWithOutPin request, KSServiceCallback callback) {
        super(KSServiceConstants.MethodType.POST, "/Sdk/api/RegisterUserWithoutPin", request, Answer.class, callback);
    }

    @Override
    protected KSServiceResponse onSuccess(Answer answer) {
        KSAppPreference.setRegisteredUser(true);
        if (answer.data != null) answer.data.setSuccessMessage(answer.getMessage());
        KSRegisterUserResponse response = new KSRegisterUserResponse();
        response.setData(answer.data);
        return response;
    }

    /**
     * Gson target; data stays null when the answer has none.
     */
    static class Answer extends KSBaseNetworkResponse {
        KSRegisterUserData data;
    }
}
