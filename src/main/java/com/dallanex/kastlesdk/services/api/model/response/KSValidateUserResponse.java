/*
 * Result of validateUser. It nests the message in KSValidateUserData, whereas
 * KSAuthorizedUserResponse keeps its message as a direct field.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Result of validateUser.
 */
public class KSValidateUserResponse extends KSServiceResponse {
    private KSValidateUserData data;

    public KSValidateUserData getData() {
        return data;
    }

    public void setData(KSValidateUserData data) {
        this.data = data;
    }
}
