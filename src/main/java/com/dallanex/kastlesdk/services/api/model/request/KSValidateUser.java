/*
 * Holds a country code, email and mobile number under capitalized JSON keys. The same three values
 * appear in the registration model with lower-case, unannotated fields, so their keys differ
 * between the two.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSValidateUser {

    // Properties
    @SerializedName("CountryCode")
    private String CountryCode = null;

    @SerializedName("EmailId")
    private String EmailId = null;

    @SerializedName("MobileNumber")
    private String MobileNumber = null;

    // Properties Getter
    public String getCountryCode() {

        return CountryCode;
    }

    public String getEmailId() {

        return EmailId;
    }

    public String getMobileNumber() {

        return MobileNumber;
    }

    // Properties Setter
    public void setCountryCode(String countryCode) {

        CountryCode = countryCode;
    }

    public void setEmailId(String emailId) {

        EmailId = emailId;
    }

    public void setMobileNumber(String mobileNumber) {

        MobileNumber = mobileNumber;
    }
}
