/*
 * ValidateUser answer: the base status fields plus the token payload and an optional error code.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Answer of ValidateUser.
 */
public class KSValidateUserNetworkResponse extends KSBaseNetworkResponse {
    private KSValidateUserNetworkData data;
    /**
     * Boxed, so it is null when the answer carries no code; check it before unboxing, since
     * unboxing null throws.
     */
    private Integer errorCode;

    public KSValidateUserNetworkData getData() {
        return data;
    }

    public void setData(KSValidateUserNetworkData data) {
        this.data = data;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(Integer errorCode) {
        this.errorCode = errorCode;
    }
}
