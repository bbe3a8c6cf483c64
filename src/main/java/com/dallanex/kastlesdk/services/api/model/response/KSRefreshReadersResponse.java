package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * success defaults to false and successMessage to null, so a response that sets neither reads as a
 * failure with no message.
 */
public class KSRefreshReadersResponse extends KSServiceResponse {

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
