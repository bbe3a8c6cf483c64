/*
 * Holds only a success message; KSValidateUserResponse wraps it as its data.
 */
package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Success of ValidateUser.
 */
public class KSValidateUserData {
    private String successMessage;

    public String getSuccessMessage() {
        return successMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }
}
