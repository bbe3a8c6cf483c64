/*
 * Result of validateAuthorizedUser: the KSServiceResponse fields plus a success message held
 * directly on this object rather than inside a nested data object.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Result of validateAuthorizedUser.
 */
public class KSAuthorizedUserResponse extends KSServiceResponse {
    private String successMessage;

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
