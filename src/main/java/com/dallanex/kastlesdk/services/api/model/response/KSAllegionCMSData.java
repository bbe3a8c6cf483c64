/*
 * Holds five string values read from a JSON response, where each SerializedName string picks the
 * JSON key that fills its private field, exposed by a plain getter and setter pair with no checks.
 * Each field also carries @Expose, so a Gson built to skip unexposed fields still reads and writes
 * all five, and a key missing from the JSON leaves its field null.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Model class to hold response data of type {@link KSAllegionCMSData}.
 **/
public class KSAllegionCMSData {

    //region Model Class Fields

    @Expose
    @SerializedName("AllegionAccessToken")
    private String AllegionAccessToken;

    @Expose
    @SerializedName("AllegionIdToken")
    private String AllegionIdToken;

    @Expose
    @SerializedName("CredentialId")
    private String CredentialId;

    /**
     * The SerializedName string, not the Java field name, decides which JSON key fills this field,
     * so it must match the response key letter for letter or the getter returns null.
     */
    @Expose
    @SerializedName("ItegrationId")
    private String ItegrationId;

    @Expose
    @SerializedName("SubscriptionKey")
    private String SubscriptionKey;

    //endregion Model Class Fields

    //region Public Methods

    //region Getters

    public String getAllegionAccessToken() {
        return AllegionAccessToken;
    }

    public String getAllegionIdToken() {
        return AllegionIdToken;
    }

    public String getCredentialId() {
        return CredentialId;
    }

    public String getItegrationId() {
        return ItegrationId;
    }

    public String getSubscriptionKey() {
        return SubscriptionKey;
    }
    //endregion Getters

    //region Setters
    public void setAllegionAccessToken(String allegionAccessToken) {
        AllegionAccessToken = allegionAccessToken;
    }

    public void setAllegionIdToken(String allegionIdToken) {
        AllegionIdToken = allegionIdToken;
    }

    public void setCredentialId(String credentialId) {
        CredentialId = credentialId;
    }

    public void setItegrationId(String itegrationId) {
        ItegrationId = itegrationId;
    }

    public void setSubscriptionKey(String subscriptionKey) {
        SubscriptionKey = subscriptionKey;
    }
    //endregion Setters

    //endregion Public Methods

}
