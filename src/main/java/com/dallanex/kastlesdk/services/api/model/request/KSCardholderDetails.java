/*
 * Holds a cardholder's profile for a request, with each field's JSON key matching its field name.
 * All fields are strings except CardholderInstId, which is an int and defaults to 0. The flag
 * fields EnterpriseFlag, IsIc and MobileVerificationFlag are also strings, so their meaning
 * depends on the exact text a caller stores.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSCardholderDetails {

	// Properties
    @SerializedName("AppLatestVersion")
	private String AppLatestVersion = null;

    @SerializedName("BuildingNumber")
    private String BuildingNumber = null;

    /**
     * The only primitive field here, so it is always serialized, as 0 when never set.
     */
    @SerializedName("CardholderInstId")
    private int CardholderInstId = 0;

    @SerializedName("EmailId")
    private String EmailId = null;

    /**
     * A flag held as text; nothing in this class checks or converts its value.
     */
    @SerializedName("EnterpriseFlag")
    private String EnterpriseFlag = null;

    @SerializedName("EnterpriseID")
    private String EnterpriseID = null;

    @SerializedName("EnterpriseName")
    private String EnterpriseName = null;

    @SerializedName("FirstName")
    private String FirstName = null;

    /**
     * Written under the key IsIc exactly as spelled here.
     */
    @SerializedName("IsIc")
    private String IsIc = null;

    @SerializedName("LastName")
    private String LastName = null;

    @SerializedName("MobileNumber")
    private String MobileNumber = null;

    /**
     * Like the other flags, stored as free text with no validation.
     */
    @SerializedName("MobileVerificationFlag")
    private String MobileVerificationFlag = null;

    /**
     * Stored as given; no check that it is a well-formed address.
     */
    @SerializedName("ProfileImageUrl")
    private String ProfileImageUrl = null;

    // Properties Getter
    public String getAppLatestVersion() {

        return AppLatestVersion;
    }

    public String getBuildingNumber() {

        return BuildingNumber;
    }

    public int getCardholderInstId() {

        return CardholderInstId;
    }

    public String getEmailId() {

        return EmailId;
    }

    public String getEnterpriseFlag() {

        return EnterpriseFlag;
    }

    public String getEnterpriseID() {

        return EnterpriseID;
    }

    public String getEnterpriseName() {

        return EnterpriseName;
    }

    public String getFirstName() {

        return FirstName;
    }

    public String getIsIc() {

        return IsIc;
    }

    public String getLastName() {

        return LastName;
    }

    public String getMobileNumber() {

        return MobileNumber;
    }

    public String getMobileVerificationFlag() {

        return MobileVerificationFlag;
    }

    public String getProfileImageUrl() {

        return ProfileImageUrl;
    }

    // Properties Setter
    public void setAppLatestVersion(String appLatestVersion) {

        AppLatestVersion = appLatestVersion;
    }

    public void setBuildingNumber(String buildingNumber) {

        BuildingNumber = buildingNumber;
    }

    public void setCardholderInstId(int cardholderInstId) {

        CardholderInstId = cardholderInstId;
    }

    public void setEmailId(String emailId) {

        EmailId = emailId;
    }

    public void setEnterpriseFlag(String enterpriseFlag) {

        EnterpriseFlag = enterpriseFlag;
    }

    /**
     * The parameter is spelled enterpriseId but writes the field and key EnterpriseID, so the
     * capitalization of the JSON key does not change.
     */
    public void setEnterpriseID(String enterpriseId) {

        EnterpriseID = enterpriseId;
    }

    public void setEnterpriseName(String enterpriseName) {

        EnterpriseName = enterpriseName;
    }

    public void setFirstName(String firstName) {

        FirstName = firstName;
    }

    public void setIsIc(String isIc) {

        IsIc = isIc;
    }

    public void setLastName(String lastName) {

        LastName = lastName;
    }

    public void setMobileNumber(String mobileNumber) {

        MobileNumber = mobileNumber;
    }

    public void setMobileVerificationFlag(String mobileVerificationFlag) {

        MobileVerificationFlag = mobileVerificationFlag;
    }

    public void setProfileImageUrl(String profileImageUrl) {

        ProfileImageUrl = profileImageUrl;
    }
}
