package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Model class to hold response data of type {@link KSUnregisterUserResponse} .
 **/
public class KSUnregisterUserResponse extends KSServiceResponse {

    //region Private Variables

    private boolean success;
    private String successMessage;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public String getSuccessMessage() { return successMessage; }

    /**
     * success is a primitive that defaults to false, so it reads as failed until set.
     * successMessage is null until set.
     */
    public boolean isSuccess() { return success; }

    //endregion Getters

    //region Setters

    public void setSuccess(boolean success) { this.success = success; }

    public void setSuccessMessage(String successMessage) { this.successMessage = successMessage; }

    //endregion Setters

    //endregion Public Methods

}
