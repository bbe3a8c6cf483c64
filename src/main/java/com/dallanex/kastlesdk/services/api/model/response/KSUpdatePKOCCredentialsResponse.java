package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Model class to hold data of type {@link KSUpdatePKOCCredentialsResponse}.
 **/
public class KSUpdatePKOCCredentialsResponse extends KSServiceResponse {

    //region Private Variables

    private boolean success;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public boolean isSuccess() {
        // Defaults to false, so an instance that never had setSuccess called reports failure. This
        // class has no message field.
        return success;
    }

    //endregion Getters

    //region Setters

    public void setSuccess(boolean success) {
        this.success = success;
    }

    //endregion Setters

    //endregion Public Methods

}
