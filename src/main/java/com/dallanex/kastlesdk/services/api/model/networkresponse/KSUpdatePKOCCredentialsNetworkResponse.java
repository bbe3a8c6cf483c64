/*
 * UpdatePKOC answer: the base status fields plus one string payload that stays null when absent.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Answer of UpdatePKOC.
 */
public class KSUpdatePKOCCredentialsNetworkResponse extends KSBaseNetworkResponse {
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
