/*
 * Wraps the id/value preference list sent to the server. Gson writes it under the key
 * "userPreferences", the same element type KSGetAppPreferenceApi reads back.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.dallanex.kastlesdk.services.api.model.request.KSUserPreferences;
import java.util.List;

/**
 * Body of Preferences.
 */
public class KSSaveAppPreferencesRequest {
    private List<KSUserPreferences> userPreferences;

    public List<KSUserPreferences> getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(List<KSUserPreferences> userPreferences) {
        this.userPreferences = userPreferences;
    }
}
