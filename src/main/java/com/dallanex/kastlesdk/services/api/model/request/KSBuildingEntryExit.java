/*
 * Collects one entry or exit event, combining cardholder and card objects with numeric readings
 * and timing. No field has a Gson annotation, so under Gson's default naming each field name is
 * its JSON key. Primitive fields start at zero and the rest at null.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;

public class KSBuildingEntryExit {

	// Properties
	private int cardHolderId                                    = 0;
	private KSCardholderDetailsNetworkData cardHolderDetails 	= null;
	private KSCardDetailsNetworkData cardDetails 				= null;
	/**
	 * Typed as Object, so any value can be stored and Gson serializes it by its runtime type.
	 */
	private Object entryLockoutCode 							= null;
	/**
	 * These three readings are plain ints with no range check; each stays 0 until its setter runs.
	 */
	private int major 											= 0;
	private int minor 											= 0;
	private int rssi 											= 0;
	private int sequenceNumber 									= 0;
	/**
	 * A long, unlike the int readings, and stored as given with no unit conversion here.
	 */
	private long timeOffset 									= 0;
	/**
	 * Kept as text, so its format is whatever the caller supplies; nothing here parses it.
	 */
	private String deviceTime 									= null;

    public KSCardDetailsNetworkData getCardDetails() {

        return cardDetails;
    }

    public KSCardholderDetailsNetworkData getCardHolderDetails() {

        return cardHolderDetails;
    }

    public int getCardHolderId() {

        return cardHolderId;
    }

    public String getDeviceTime() {

        return deviceTime;
    }

    public Object getEntryLockoutCode() {

        return entryLockoutCode;
    }

    public int getMajor() {

        return major;
    }

    public int getMinor() {

        return minor;
    }

    /**
     * The accessor pair spells RSSI in capitals while the field and its JSON key stay lower case.
     */
    public int getRSSI() {

        return rssi;
    }

    public int getSequenceNumber() {

        return sequenceNumber;
    }

    public long getTimeOffset() {

        return timeOffset;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {

        this.cardDetails = cardDetails;
    }

    public void setCardHolderDetails(KSCardholderDetailsNetworkData cardHolderDetails) {

        this.cardHolderDetails = cardHolderDetails;
    }

    public void setCardHolderId(int cardHolderId) {

        this.cardHolderId = cardHolderId;
    }

    public void setDeviceTime(String deviceTime) {

        this.deviceTime = deviceTime;
    }

    public void setEntryLockoutCode(Object entryLockoutCode) {

        this.entryLockoutCode = entryLockoutCode;
    }

    public void setMajor(int major) {

        this.major = major;
    }

    public void setMinor(int minor) {

        this.minor = minor;
    }

    public void setRSSI(int rssi) {

        this.rssi = rssi;
    }

    public void setSequenceNumber(int sequenceNumber) {

        this.sequenceNumber = sequenceNumber;
    }

    public void setTimeOffset(long timeOffset) {

        this.timeOffset = timeOffset;
    }
}
