/*
 * Computes the effective HID settings from the building configuration and the stored state. For
 * mobile ID and twist-and-go, a building toggle other than USER forces the value, which is true
 * only for ENABLED; USER takes the stored value. Sound and vibration always come from storage.
 * Without a stored state, each value that is not forced stays false.
 */
package com.dalteza.fusionapplication.feature.hid.settings;

import com.dalteza.fusionapplication.common.base.AppPreferences;
import com.dalteza.fusionapplication.data.model.BuildingDataModel;
import com.dalteza.fusionapplication.data.model.response.HIDSettingToggle;

public class HidSettingsState {

    /**
     * These codes are passed to the presenter's updateSetting and logSettingChanged to choose a
     * field or a title.
     */
    public static final int SETTING_MOBILE_ID = 1;
    public static final int SETTING_TWIST_AND_GO = 2;
    public static final int SETTING_UNLOCK_SOUND = 3;
    public static final int SETTING_UNLOCK_VIBRATION = 4;

    public boolean mobileIdEnabled;
    public boolean twistAndGoEnabled;
    public boolean unlockSoundEnabled;
    public boolean unlockVibrationEnabled;
    public boolean foregroundOnly;

    public HidSettingsState(BuildingDataModel config, AppPreferences appPreferences) {

        HidSettingsState prefState = appPreferences.getHidSettings();

        // Example: DISABLED gives false even when the stored preference is true.
        if (config.enableMobileId != HIDSettingToggle.USER) {
            mobileIdEnabled = config.enableMobileId == HIDSettingToggle.ENABLED;
        } else {
            if (prefState != null) {
                mobileIdEnabled = prefState.mobileIdEnabled;
            }
        }

        if (config.enableTwistGo != HIDSettingToggle.USER) {
            twistAndGoEnabled = config.enableTwistGo == HIDSettingToggle.ENABLED;
        } else {
            if (prefState != null) {
                twistAndGoEnabled = prefState.twistAndGoEnabled;
            }
        }

        if (prefState != null) {
            unlockSoundEnabled = prefState.unlockSoundEnabled;
            unlockVibrationEnabled = prefState.unlockVibrationEnabled;
        }

    }

}
