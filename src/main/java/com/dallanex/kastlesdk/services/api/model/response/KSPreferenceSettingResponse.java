/*
 * Result of a preference update: the KSServiceResponse fields plus a KSPreferenceSettingData
 * payload, which stays null until setData runs.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Result of a preference update.
 */
public class KSPreferenceSettingResponse extends KSServiceResponse {
    private KSPreferenceSettingData data;

    public KSPreferenceSettingData getData() {
        return data;
    }

    public void setData(KSPreferenceSettingData data) {
        this.data = data;
    }
}
