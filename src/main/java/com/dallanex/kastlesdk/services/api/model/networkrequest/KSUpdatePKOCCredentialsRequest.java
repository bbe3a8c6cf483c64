/*
 * Carries one credentials string, which Gson writes under the field's name, "pKOCCredentials".
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body of UpdatePKOC.
 */
public class KSUpdatePKOCCredentialsRequest {
    private String pKOCCredentials;

    public String getPKOCCredentials() {
        return pKOCCredentials;
    }

    public void setPKOCCredentials(String pKOCCredentials) {
        this.pKOCCredentials = pKOCCredentials;
    }
}
