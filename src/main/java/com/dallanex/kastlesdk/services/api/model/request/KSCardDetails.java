/*
 * Holds three card identifiers as strings, each written under a JSON key identical to its field
 * name. Unset values stay null.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSCardDetails {

	// Properties
	@SerializedName("CardID")
	private String CardID = null;

    @SerializedName("ExternalNumber")
    private String ExternalNumber = null;

    /**
     * Stored as a string even if it carries a yes or no value, so callers compare text rather than
     * a boolean.
     */
    @SerializedName("VirtualCard")
    private String VirtualCard = null;

    // Properties Getter
    public String getCardID() {

        return CardID;
    }

    public String getExternalNumber() {

        return ExternalNumber;
    }

    public String getVirtualCard() {

        return VirtualCard;
    }

    /// Properties Setter

    public void setCardID(String cardId) {

        CardID = cardId;
    }

    public void setExternalNumber(String externalNumber) {

        ExternalNumber = externalNumber;
    }

    public void setVirtualCard(String virtualCard) {

        VirtualCard = virtualCard;
    }
}
