package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Holds only a message. Unlike the response classes, it has no success flag and no base class.
 */
public class KSPreferenceSettingData {

    //region Private Variables

    private String successMessage;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public String getSuccessMessage() {
        return successMessage;
    }

    //endregion Getters

    //region Setters

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    //endregion Setters

    //endregion Public Methods

}
