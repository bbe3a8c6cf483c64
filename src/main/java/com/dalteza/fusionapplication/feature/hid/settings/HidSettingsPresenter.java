/*
 * Holds one HidSettingsState, saves it to AppPreferences on every change and reports changes to
 * analytics. The constructor merges building data with stored preferences and writes the merged
 * result back at once. As a result, stored preferences already reflect values forced by the
 * building before any toggle. updateSetting changes the same object that getSettings returns and
 * then saves it. logSettingChanged touches no state: it maps a setting code to a localized title
 * and logs that title with the new status.
 */
package com.dalteza.fusionapplication.feature.hid.settings;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker;
import com.dalteza.fusionapplication.utility.analytics.model.EventName;
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter;
import com.london.fenchurch.R;

public class HidSettingsPresenter {
    private final AppPreferences appPreferences;
    /**
     * This is the same instance that getSettings hands out, so callers reading its fields see
     * every update made here.
     */
    private final HidSettingsState settings;

    HidSettingsPresenter(Context context) {
        this.appPreferences = new AppPreferences(context);

        this.settings = new HidSettingsState(AppUiUtils.getAppSession(context).getBuildingData(), appPreferences);
        this.appPreferences.setHidSettings(settings);
    }

    public HidSettingsState getSettings() {
        return settings;
    }

    /**
     * An unknown code changes no field, but the unchanged state is still saved.
     */
    public void updateSetting(int settingType, boolean status) {
        switch (settingType) {
            case HidSettingsState.SETTING_MOBILE_ID: settings.mobileIdEnabled = status; break;
            case HidSettingsState.SETTING_TWIST_AND_GO: settings.twistAndGoEnabled = status; break;
            case HidSettingsState.SETTING_UNLOCK_SOUND: settings.unlockSoundEnabled = status; break;
            case HidSettingsState.SETTING_UNLOCK_VIBRATION: settings.unlockVibrationEnabled = status; break;
        }
        appPreferences.setHidSettings(settings);
    }

    public void logSettingChanged(Context context, int settingType, boolean status) {
        Bundle parameters = new Bundle();
        Resources res = context.getResources();
        // An unknown code leaves the title empty, and the event is still logged with the status.
        String settingTitle = "";
        switch (settingType) {
            case HidSettingsState.SETTING_MOBILE_ID: settingTitle = res.getString(R.string.hid_settings_mobile_id_protection_title); break;
            case HidSettingsState.SETTING_TWIST_AND_GO: settingTitle = res.getString(R.string.hid_settings_twist_and_go_title); break;
            case HidSettingsState.SETTING_UNLOCK_SOUND: settingTitle = res.getString(R.string.hid_settings_unlock_sound_text); break;
            case HidSettingsState.SETTING_UNLOCK_VIBRATION: settingTitle = res.getString(R.string.hid_settings_unlock_vibrate_text); break;
        }
        parameters.putString(EventParameter.HID_SETTINGS_CHANGED_TAPPED_SETTINGS_TITLE.getKey(), settingTitle);
        parameters.putBoolean(EventParameter.HID_SETTINGS_CHANGED_TAPPED_SETTINGS_STATUS.getKey(), status);

        AnalyticsTracker.logEvent(context, EventName.HID_SETTINGS_CHANGED_TAPPED.getKey(), parameters);
    }
}
