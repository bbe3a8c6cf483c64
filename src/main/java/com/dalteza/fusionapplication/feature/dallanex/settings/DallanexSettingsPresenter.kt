/*
 * Shows the stored Dallanex preferences on a settings view and turns each user action into an edit
 * of a cached preference model, followed by a save. updateView reloads the model from
 * DallanexUtils, replaces the cached copy and pushes sound, vibration, unlock distance, working
 * days and office hours to the view. Every setter and day toggle edits that cached copy and then
 * calls saveSettings. saveSettings copies the fields into a user-settings model and an
 * advance-settings model and sends them one after the other. When no preferences can be loaded,
 * edits are skipped and nothing is sent, although the handlers still call saveSettings.
 */
package com.dalteza.fusionapplication.feature.dallanex.settings

import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.feature.dallanex.DallanexUtils
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel
import app.dallanex.settings.DallanexSettingsView

/**
 * Mirrors the stored Dallanex preferences into the view, and writes every change straight back
 * through saveSettings.
 */
class DallanexSettingsPresenter() : BaseContract() {
    companion object {
        enum class ACCESSMODEINDEX(val mode: Int) {
            HANDSFREE(0),
            LOWPOWER(1),
            FOREGROUND(2);
        }
    }
    /**
     * Cached preference model, loaded once at construction and replaced on each updateView. All
     * toggles and setters edit this object, and saveSettings reads from it.
     */
    private var preferences: KSUserPreferenceModel? = DallanexUtils.getAppPreferences()
    private var pendingMode: Int = 0

    private var _view: DallanexSettingsView? = null

    var view: DallanexSettingsView?
        get() = _view
        set(value) {
            _view = value
        }

    fun updateView() {
        // Reloading here picks up changes stored since construction before the view is filled, and
        // later edits then act on this new copy.
        val preferences = DallanexUtils.getAppPreferences()

        this.preferences = preferences
        if(preferences != null) {
            // Nothing is pushed when no view is attached or the preferences are missing.
            view?.also { view ->
                view.switchSound(preferences.isSoundEnable())
                view.switchVibrate(preferences.isVibrateEnable())
                // Example: a stored distance of 2 puts the seek bar at 6.
                view.setSeekDistance(preferences.getUnlockDoorDistance()+4)

                // A day switch is only turned on when its flag is in the list; no call here turns
                // a switch off.
                if (preferences.getWorkingDaysList().contains(1))
                    view.setWorkDayMon(true)
                if (preferences.getWorkingDaysList().contains(2))
                    view.setWorkDayTue(true)
                if (preferences.getWorkingDaysList().contains(4))
                    view.setWorkDayWed(true)
                if (preferences.getWorkingDaysList().contains(8))
                    view.setWorkDayThu(true)
                if (preferences.getWorkingDaysList().contains(16))
                    view.setWorkDayFri(true)
                if (preferences.getWorkingDaysList().contains(32))
                    view.setWorkDaySat(true)
                if (preferences.getWorkingDaysList().contains(64))
                    view.setWorkDaySun(true)

                // Converts the 24-hour value to a 12-hour clock: 0 and 12 both give 12, 13 gives
                // 1, and 9 stays 9.
                val startHour = preferences.getOfficeStartHours().let {
                    if (it % 12 == 0) 12 else {
                        it % 12
                    }
                }
                val closeHour =
                    preferences.getOfficeEndHours().let { if (it % 12 == 0) 12 else it % 12 }

                // Example: a start of 0:05 shows as "12:05 AM" and 12:30 as "12:30 PM"; %02d pads
                // single-digit minutes with a zero.
                view.setWorkStartTime(
                    String.format(
                        "%d:%02d %s",
                        startHour,
                        preferences.getOfficeStartMinutes(),
                        if (preferences.getOfficeStartHours() < 12) "AM" else "PM"
                    )
                )
                // This PM test is the inverse of the start time's AM test, so both split the day
                // at 12. Example: 17:30 shows as "5:30 PM" and 11:00 as "11:00 AM".
                view.setWorkFinishTime(
                    String.format(
                        "%d:%02d %s",
                        closeHour,
                        preferences.getOfficeEndMinutes(),
                        if (preferences.getOfficeEndHours() >= 12) "PM" else "AM"
                    )
                )
            }
        }
    }


    // Working days are stored as flags: Monday = 1, Tuesday = 2, ... Sunday = 64.
    fun toggleMonday() {
        // Flips the Monday flag by removing it if present, else adding it, directly on the list
        // the model returns. With no preferences, the save still runs but sends nothing.
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(1)) {
                preferences!!.getWorkingDaysList().remove(1)
            } else {
                preferences!!.getWorkingDaysList().add(1)
            }
        }
        saveSettings()
    }

    /**
     * Example: 0 gives 12, 12 stays 12, and 15 gives 3.
     */
    private fun to12HourClock(hour: Int): Int = when {
        hour == 0 -> 12
        hour > 12 -> hour - 12
        else -> hour
    }

    /**
     * Hours 0 to 11 are AM and 12 and above are PM; within this class only formatTime uses it.
     */
    private fun getAmPmSuffix(hour: Int): String = if (hour < 12) "AM" else "PM"

    fun toggleTuesday() {
        // Same remove-or-add flip as toggleMonday, applied to the Tuesday flag 2.
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(2)) {
                preferences!!.getWorkingDaysList().remove(2)
            } else {
                preferences!!.getWorkingDaysList().add(2)
            }
        }
        saveSettings()
    }

    fun toggleWednesday() {
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(4)) {
                preferences!!.getWorkingDaysList().remove(4)
            } else {
                preferences!!.getWorkingDaysList().add(4)
            }
        }
        saveSettings()
    }

    fun toggleThursday() {
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(8)) {
                preferences!!.getWorkingDaysList().remove(8)
            } else {
                preferences!!.getWorkingDaysList().add(8)
            }
        }
        saveSettings()
    }

    fun toggleFriday() {
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(16)) {
                preferences!!.getWorkingDaysList().remove(16)
            } else {
                preferences!!.getWorkingDaysList().add(16)
            }
        }
        saveSettings()
    }

    fun toggleSaturday() {
        if (preferences != null) {

            if (preferences!!.getWorkingDaysList().contains(32)) {
                preferences!!.getWorkingDaysList().remove(32)
            } else {
                preferences!!.getWorkingDaysList().add(32)
            }
        }
        saveSettings()
    }

    fun toggleSunday() {
        if (preferences != null) {
            if (preferences!!.getWorkingDaysList().contains(64)) {
                preferences!!.getWorkingDaysList().remove(64)
            } else {
                preferences!!.getWorkingDaysList().add(64)
            }
        }
        saveSettings()
    }

    fun setOfficeStartTime(hour: Int, minute: Int) {
        // The hour is stored as given, in 24-hour form, since updateView and
        // getOfficeStartTotalMinutes read it that way. Hour and minute are both written before the
        // single save.
        if (preferences != null) {
            preferences!!.setOfficeStartHours(hour)
            preferences!!.setOfficeStartMinutes(minute)
        }
        saveSettings()
    }

    fun setOfficeEndTime(hour: Int, minute: Int) {
        if (preferences != null) {
            preferences!!.setOfficeEndHours(hour)
            preferences!!.setOfficeEndMinutes(minute)
        }
        saveSettings()
    }

    fun setSoundEnabled(enabled: Boolean) {
        // Without preferences the new value is dropped, and the following save sends nothing.
        if (preferences != null)
            preferences!!.setSoundEnable(enabled)
        saveSettings()
    }

    fun setVibrateEnabled(enabled: Boolean) {
        if (preferences != null)
            preferences!!.setVibrateEnable(enabled)

        saveSettings()
    }

    fun onResetPinClicked() {
        // Only asks the view for a confirmation dialog; nothing is changed or saved here, and
        // nothing appears when no view is attached.
        view?.showResetPINConfirmationDialog()
    }

    // The seek bar position is the stored unlock distance shifted by 4.
    fun onSeekDistanceChanged(distance: Int) {
        if (preferences != null)
            // Example: moving the bar to 6 stores 2, the reverse of the +4 in updateView.
            preferences!!.setUnlockDoorDistance(distance-4)
        saveSettings()
    }

    fun commitModeOfOperation() {
        // A pendingMode of 0 leaves the stored mode as it is and skips the save.
        if (pendingMode == 0)
            return
        preferences?.setModeOfOperation(pendingMode)
        saveSettings()
    }

    fun getOfficeStartTotalMinutes(): Int {
        // Example: a start of 8:30 gives 8 * 60 + 30 = 510; missing preferences give 0.
        val hoursInMinutes = 60 * (preferences?.getOfficeStartHours() ?: 0)
        val totalMinutes = hoursInMinutes + (preferences?.getOfficeStartMinutes() ?: 0)
        return totalMinutes
    }

    fun getOfficeEndTotalMinutes(): Int {
        val hoursInMinutes = 60 * (preferences?.getOfficeEndHours() ?: 0)
        val totalMinutes = hoursInMinutes + (preferences?.getOfficeEndMinutes() ?: 0)
        return totalMinutes
    }

    fun formatTime(hour: Int, minute: Int): String {
        // Minutes wrap at 60 without carrying into the hour. For example, formatTime(0, 75) gives
        // "12:15 AM" and formatTime(23, 5) gives "11:05 PM".
        return String.format("%d:%02d %s", to12HourClock(hour), minute % 60, getAmPmSuffix(hour))
    }

    fun onSaveRequested() {
        saveSettings()
    }

    private fun saveSettings() {
        // Fresh models are filled from the cached preferences on each save, so every call sends
        // the full current state rather than only the changed field.
        val userSettings = KSUserSettingModel()

        if (preferences != null) {
            userSettings.setSoundEnable(preferences!!.isSoundEnable())
            userSettings.setVibrateEnable(preferences!!.isVibrateEnable())
            userSettings.setUnlockDoorDistance(preferences!!.getUnlockDoorDistance())
        }

        val advancesettings = KSAdvanceSettingModel()
        // The user-settings model is built even without preferences, but only this branch sends
        // anything.
        if (preferences != null) {
            advancesettings.setWorkingDaysList(preferences!!.getWorkingDaysList())
            advancesettings.setOfficeStartHours(preferences!!.getOfficeStartHours())
            advancesettings.setOfficeStartMinutes(preferences!!.getOfficeStartMinutes())
            advancesettings.setOfficeEndMinutes(preferences!!.getOfficeEndMinutes())
            advancesettings.setOfficeEndHours(preferences!!.getOfficeEndHours())
            advancesettings.setModeOfOperation(preferences!!.getModeOfOperation())

            // Each save sends the whole set from the SDK's own copy, which it updates only when the
            // server answers, so the advance settings go once the user settings are in.
            DallanexUtils.saveUserSetting(userSettings) { DallanexUtils.saveAdvanceSetting(advancesettings) }
        }

    }
}
