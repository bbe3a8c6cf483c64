/*
 * Deprecated get-and-save pairs for local user preferences: in and out times, working days, mode
 * of operation, unlock distance, sound and vibration, plus bulk saves from setting models. The
 * ints and booleans are passed through as they are, with no units or ranges given here.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

/**
 * Local user preferences of the SDK.
 */
@Deprecated
public interface KSUserPreferenceInteractor {
    KSUserPreferenceModel getAppPreferences();
    int getInTimeValues();
    int getModeOfOperation();
    int getOutTimeValues();
    boolean getSoundEnabled();
    int getUnlockDoorDistance();
    boolean getVibrateEnabled();
    int getWorkingDays();
    void saveInTimeValues(int inTimedValues);
    void saveModeOfOperation(int modeOfOperation);
    void saveOutTimeValues(int outTimeValues);
    void saveWorkingDays(int workingDays);
    void saveSoundEnabled(boolean enabled);
    /**
     * Takes the whole advance setting model rather than a single mode value.
     */
    void savePreferenceMode(KSAdvanceSettingModel advanceSettingModel);
    void saveUnlockDoorDistance(int unlockDoorDistance);
    /**
     * Saves every field of the user setting model in one call.
     */
    void saveUserPreferences(KSUserSettingModel userSettings);
    void saveVibrateEnabled(boolean enabled);
}
