/*
 * Result of getAppPreferences. It carries the user's preferences as a KSUserPreferenceModel on top
 * of the KSServiceResponse fields; data stays null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;

/**
 * Result of getAppPreferences.
 */
public class KSGetAppPreferenceResponse extends KSServiceResponse {
    private KSUserPreferenceModel data;

    public KSUserPreferenceModel getData() {
        return data;
    }

    public void setData(KSUserPreferenceModel data) {
        this.data = data;
    }
}
