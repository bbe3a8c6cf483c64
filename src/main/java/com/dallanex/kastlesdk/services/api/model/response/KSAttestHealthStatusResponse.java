package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * success defaults to false, so a response that never sets it reads as a failure. successMessage
 * stays null unless set.
 */
public class KSAttestHealthStatusResponse extends KSServiceResponse {

    //region Private Variables

    private boolean success;
    private String successMessage;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public String getSuccessMessage() {
        return successMessage;
    }

    public boolean isSuccess() {
        return success;
    }
    //endregion Getters

    //region Setters

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    //endregion Setters

    //endregion Public Methods

}
