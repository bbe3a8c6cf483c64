package com.dalteza.fusionapplication.feature.dallanex;

import java.io.Serializable;

/**
 * The registered building-access user as the app stores it: name, picture and the PIN set for
 * unlocking (empty until the user sets one).
 */
public class DallanexUserModel implements Serializable {

    private String firstName;
    private String lastName;
    private String profileImageUrl;
    private String pin;

    public DallanexUserModel(String firstName, String lastName, String profileImageUrl, String pin) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.profileImageUrl = profileImageUrl;
        this.pin = pin;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
