/*
 * Holds the four strings used to register a user: country code, email, mobile number and
 * userIdentityGUID. No field has a Gson annotation, so under Gson's default naming each field name
 * is its JSON key. Each starts null until its setter runs.
 */
package com.dallanex.kastlesdk.services.api.model.request;

public class KSRegisterUserWithOutPin {

	// Properties
	private String countryCode                  = null;
	private String emailId                      = null;
	private String mobileNumber                 = null;
	/**
	 * Kept as a string with no format check in this class.
	 */
	private String userIdentityGUID             = null;

    public String getCountryCode() {

        return countryCode;
    }

    public String getEmailId() {

        return emailId;
    }

    public String getMobileNumber() {

        return mobileNumber;
    }

    public String getUserIdentityGUID() {

        return userIdentityGUID;
    }

    public void setCountryCode(String countryCode) {

        this.countryCode = countryCode;
    }

    public void setEmailId(String emailId) {

        this.emailId = emailId;
    }

    public void setMobileNumber(String mobileNumber) {

        this.mobileNumber = mobileNumber;
    }

    public void setUserIdentityGUID(String userIdentityGUID) {

        this.userIdentityGUID = userIdentityGUID;
    }
}
