/*
 * Forwards user-preference operations to KSUserPreferenceUtil and exposes that class's dirty flag
 * as the offline-enabled switch. syncPreferences does nothing unless that flag is set. When the
 * network is available it syncs pending preferences right away through KSOfflinePreferenceService;
 * otherwise it schedules a later sync.
 */
package com.dallanex.kastlesdk.storage.preference;

import com.dallanex.kastlesdk.services.api.KSOfflinePreferenceService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;

public class KSOfflineUserPreferenceManager {
    public static void clearUserPreferences() {
        KSUserPreferenceUtil.clearPreferenceDirty();
    }

    public static KSUserPreferenceModel getUserPreferenceModel() {
        return KSUserPreferenceUtil.getPreferenceModel();
    }

    public static void setOfflineEnabled(boolean enabled) {
        KSUserPreferenceUtil.setPreferenceDirty(enabled);
    }

    public static boolean isOfflineEnabled() {
        return KSUserPreferenceUtil.isPreferenceDirty();
    }

    public static void updateUserPreference(KSUserPreferenceModel model, KSServiceCallback callback) {
        KSUserPreferenceUtil.updatePreferences(model, callback);
    }

    public static void syncPreferences() {
        if (isOfflineEnabled()) {
            if (Utils.isNetworkAvailable()) {
                KSOfflinePreferenceService.syncPendingPreferences();
            } else {
                KSOfflinePreferenceService.schedulePendingPreferenceSync();
            }
        }
    }
}
