/*
 * Result of registerUserWithPin: the KSServiceResponse fields plus a KSRegisterUserData payload,
 * which stays null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Result of registerUserWithPin.
 */
public class KSRegisterUserResponse extends KSServiceResponse {
    private KSRegisterUserData data;

    public KSRegisterUserData getData() {
        return data;
    }

    public void setData(KSRegisterUserData data) {
        this.data = data;
    }
}
