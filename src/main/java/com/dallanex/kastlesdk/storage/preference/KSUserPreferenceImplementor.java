/*
 * Reads and writes the user's sound, vibration, unlock distance, mode of operation, office times
 * and working days as separate entries in KSSharedPrefsUtil. It uses the same keys as
 * KSUserPreferenceUtil, so a value saved through either class is read back by the other.
 * getAppPreferences gathers the single getters into one KSUserPreferenceModel, while
 * savePreferenceMode and saveUserPreferences split a model back into the single save methods. No
 * field holds preference state, and every call goes to the shared store.
 */
package com.dallanex.kastlesdk.storage.preference;

import com.dallanex.kastlesdk.KSUserPreferenceInteractor;

/**
 * <p>
 * This class implements the interface {@link KSUserPreferenceInteractor} and perform the
 * operations like saving and getting the required data which is represented by
 * {@link KSUserPreferenceModel} and {@link KSUserSettingModel}.
 * </p>
 * <p>
 * Operations includes
 * <ol>
 * <li>Get {@link KSUserPreferenceModel} object with individual attributes set properly.</li>
 * <li>Save {@link KSUserPreferenceModel} or {@link KSUserSettingModel} object or
 * individual attributes of the respective objects.</li>
 * </ol>
 * </p>
 */
@Deprecated
public class KSUserPreferenceImplementor implements KSUserPreferenceInteractor {

    private static final String interfaceName = KSUserPreferenceInteractor.class
            .getCanonicalName();

    @Override
    public KSUserPreferenceModel getAppPreferences() {
        // Only the stored fields are filled here; the working days list, the split hours and
        // minutes and the available modes stay unset, and
        // KSUserPreferenceUtil.populateDerivedFields can fill them afterwards.
        KSUserPreferenceModel userPreferenceModel = new KSUserPreferenceModel();
        userPreferenceModel.setSoundEnable(getSoundEnabled());
        userPreferenceModel.setVibrateEnable(getVibrateEnabled());
        userPreferenceModel.setUnlockDoorDistance(getUnlockDoorDistance());
        userPreferenceModel.setModeOfOperation(getModeOfOperation());
        userPreferenceModel.setOfficeStartTime(getInTimeValues());
        userPreferenceModel.setOfficeEndTime(getOutTimeValues());
        userPreferenceModel.setWorkingDays(getWorkingDays());
        userPreferenceModel.setEnterpriseModeOfOperation
                (KSAppPreference.getEnterpriseModeOfOperation());
        return userPreferenceModel;
    }

    @Override
    public int getInTimeValues() {
        // Office times are stored as minutes of the day, so the default 480 means 8:00 and the out
        // time default 1020 means 17:00.
        return KSSharedPrefsUtil.getInt("in_time_value",
                480);
    }

    @Override
    public int getModeOfOperation() {
        // The enterprise mode can override the stored one: enterprise 4 always gives 4; enterprise
        // 2 gives 2 unless the stored mode is 4 or 2, so a stored default of 1 reads as 2; for any
        // other enterprise value, such as 1, the stored mode (default 1) is returned as is.
        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();
        int prefModeOfOperation = KSSharedPrefsUtil.getInt("mode_of_operation", 1);
        if(enterpriseModeOfOperation == 4)
            return enterpriseModeOfOperation;

        else if(enterpriseModeOfOperation == 2 &&
                prefModeOfOperation != 4
                && prefModeOfOperation != 2)
            return 2;
        else
            return prefModeOfOperation;
    }

    @Override
    public int getOutTimeValues() {
        return KSSharedPrefsUtil.getInt("out_time_value",
                1020);
    }

    @Override
    public boolean getSoundEnabled() {
        return KSSharedPrefsUtil.
                getBoolean("sound_enable", false);
    }

    @Override
    public int getUnlockDoorDistance() {
        return KSSharedPrefsUtil.
                getInt("unlock_door_rssi", 0);
    }

    @Override
    public boolean getVibrateEnabled() {
        return KSSharedPrefsUtil.
                getBoolean("vibrate_enable", false);
    }

    @Override
    public int getWorkingDays() {
        // The default 31 sets the bits 1, 2, 4, 8 and 16, which KSUserPreferenceUtil reads as
        // Monday to Friday.
        return KSSharedPrefsUtil.getInt("working_days",
                31);
    }

    @Override
    public void saveInTimeValues(int inTimedValues) {
        KSSharedPrefsUtil.putInt("in_time_value",
                inTimedValues);
    }

    @Override
    public void saveModeOfOperation(int modeOfOperation) {
        KSSharedPrefsUtil.putInt("mode_of_operation",
                modeOfOperation);
    }

    @Override
    public void saveOutTimeValues(int outTimeValues) {
        KSSharedPrefsUtil.putInt("out_time_value",
                outTimeValues);
    }

    @Override
    public void saveWorkingDays(int workingDays) {
        KSSharedPrefsUtil.putInt("working_days",
                workingDays);
    }

    @Override
    public void saveSoundEnabled(boolean enabled) {
        KSSharedPrefsUtil.
                putBoolean("sound_enable", enabled);
    }

    @Override
    public void savePreferenceMode(KSAdvanceSettingModel advanceSettingModel) {
        // Each of the four values is written by its own put exactly as the model holds it, with no
        // range check in this method.
        saveModeOfOperation(advanceSettingModel
                .getModeOfOperation());
        saveWorkingDays(advanceSettingModel.getWorkingDays());
        saveInTimeValues(advanceSettingModel
                .getOfficeStartTime());
        saveOutTimeValues(advanceSettingModel
                .getOfficeEndTime());
    }

    @Override
    public void saveUnlockDoorDistance(int unlockDoorDistance) {
        KSSharedPrefsUtil.putInt("unlock_door_rssi",
                unlockDoorDistance);
    }

    @Override
    public void saveUserPreferences(KSUserSettingModel userSettings) {
        // Only these three fields are written; mode, office times and working days are saved
        // through savePreferenceMode.
        saveSoundEnabled(userSettings.getSoundEnable());
        saveVibrateEnabled(userSettings.getVibrateEnable());
        saveUnlockDoorDistance(userSettings.getUnlockDoorDistance());
    }

    @Override
    public void saveVibrateEnabled(boolean enabled) {
        KSSharedPrefsUtil.
                putBoolean("vibrate_enable", enabled);
    }
}
