/*
 * Carries the virtual card string. setupModel builds one from KSAppPreference.getVirtualCard and
 * passes it to the BLE model.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * The user's virtual card, written to readers.
 */
public class KSCardDetailsNetworkData {
    private String virtualCard;

    public String getVirtualCard() {
        return virtualCard;
    }

    public void setVirtualCard(String virtualCard) {
        this.virtualCard = virtualCard;
    }
}
