package com.dallanex.kastlesdk.services.api.model.response;

/**
 * Model class to hold data of type {@link KSRegisterUserData}.
 **/
public class KSRegisterUserData {

    //region Private Variables

    private String firstName;
    /**
     * All four fields are plain strings with no checks. Each is null until its setter runs.
     */
    private String lastName;
    private String profileImageUrl;
    private String successMessage;

    //endregion Private Variables

    //region Public Methods

    //region Getters

    public String getFirstName() { return firstName; }

    public String getLastName() { return lastName; }

    /**
     * Returned as stored. Nothing here checks the URL format.
     */
    public String getProfileImageUrl() { return profileImageUrl; }

    public String getSuccessMessage() { return successMessage; }

    //endregion Getters

    //region Setters

    public void setFirstName(String firstName) { this.firstName = firstName; }

    public void setLastName(String lastName) { this.lastName = lastName; }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    //endregion Setters

    //endregion Public Methods

}
