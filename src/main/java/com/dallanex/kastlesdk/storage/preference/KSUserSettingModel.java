/*
 * Holds the three per-user settings (sound, vibration and unlock distance) that
 * saveUserPreferences copies into shared preferences; these fields stay false, false and 0 until
 * set.
 */
package com.dallanex.kastlesdk.storage.preference;

public class KSUserSettingModel {

    private boolean soundEnable;
    private boolean vibrateEnable;
    private int unlockDoorDistance;

    public boolean getSoundEnable() {
        return soundEnable;
    }

    public int getUnlockDoorDistance() {
        return unlockDoorDistance;
    }

    public boolean getVibrateEnable() {
        return vibrateEnable;
    }

    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    public void setUnlockDoorDistance(int unlockDoorDistance) {
        this.unlockDoorDistance = unlockDoorDistance;
    }

    public void setVibrateEnable(boolean vibrateEnable) {
        this.vibrateEnable = vibrateEnable;
    }
}
