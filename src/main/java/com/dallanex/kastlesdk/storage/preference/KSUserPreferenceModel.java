package com.dallanex.kastlesdk.storage.preference;

import java.util.List;

/**
 * Plain holder for user preferences. Office time is kept twice: as minutes since midnight and
 * split into hours and minutes. Working days are kept as a bit mask and as a list. The setters do
 * not keep these pairs in step.
 */
public class KSUserPreferenceModel {

    private boolean soundEnable;
    private boolean vibrateEnable;
    private int modeOfOperation;
    private int workingDays;
    private int officeStartTime;
    private int officeEndTime;
    private int officeStartHours;
    private int officeStartMinutes;
    private int officeEndHours;
    private int officeEndMinutes;
    private int unlockDoorDistance;
    private int enterpriseModeOfOperation;
    /**
     * Null until set; KSUserPreferenceUtil.populateDerivedFields fills it from the enterprise
     * mode.
     */
    private List<Integer> availableModeOfOperations;
    /**
     * Null until set; for example a mask of 31 gives [1, 2, 4, 8, 16].
     */
    private List<Integer> workingDaysList;


    /**
     * @return the availableModeOfOperations
     */
    public List<Integer> getAvailableModeOfOperations() {
        // Returns the held reference, not a copy, so later changes to the list show through.
        return availableModeOfOperations;
    }




    /**
     * @return the enterpriseModeOfOperation
     * @deprecated Use {@link KSAppPreference#getEnterpriseModeOfOperation()} instead.
     */
    @Deprecated
    public int getEnterpriseModeOfOperation() {
        // Holds the enterprise mode read when the model was filled, so it can differ from the
        // current stored value.
        return enterpriseModeOfOperation;
    }



    /**
     * @return the modeOfOperation
     */
    public int getModeOfOperation() {
        return modeOfOperation;
    }

    /**
     * @return the officeEndHours
     */
    public int getOfficeEndHours() {
        return officeEndHours;
    }

    /**
     * @return the officeEndMinutes
     */
    public int getOfficeEndMinutes() {
        return officeEndMinutes;
    }

    /**
     * @return the officeEndTime
     * @deprecated Use {@link #getOfficeEndHours()} and {@link #getOfficeEndMinutes()} instead.
     */
    @Deprecated
    public int getOfficeEndTime() {
        // Minutes since midnight, for example 1020 for 17:00.
        return officeEndTime;
    }

    /**
     * @return the officeStartHours
     */
    public int getOfficeStartHours() {
        return officeStartHours;
    }

    /**
     * @return the officeStartMinutes
     */
    public int getOfficeStartMinutes() {
        return officeStartMinutes;
    }

    /**
     * @return the officeStartTime
     * @deprecated Use {@link #getOfficeStartHours()} and {@link #getOfficeStartMinutes()} instead.
     */
    @Deprecated
    public int getOfficeStartTime() {
        // Minutes since midnight, for example 480 for 08:00.
        return officeStartTime;
    }


    /**
     * @return the unlockDoorDistance
     */
    public int getUnlockDoorDistance() {
        return unlockDoorDistance;
    }

    /**
     * @return the workingDays
     * @deprecated Use {@link #getWorkingDaysList()} instead.
     */
    @Deprecated
    public int getWorkingDays() {
        return workingDays;
    }


    /**
     * The list of working days of the user (for a week). The {@code workingDays} attribute is the
     * bitwise combination of the elements of this list.
     *
     * @return the list of the working days. Each element of the list is a single-day bit value,
     * from 1 for Monday up to 64 for Sunday.
     */
    public List<Integer> getWorkingDaysList() {
        return workingDaysList;
    }

    /**
     * @return {@code true} if the user has enabled sound, otherwise it return {@code false}.
     */
    public boolean isSoundEnable() {
        return soundEnable;
    }

    /**
     * @return {@code true} if the user has enabled vibration, otherwise it returns {@code false}.
     */
    public boolean isVibrateEnable() {
        return vibrateEnable;
    }

    /**
     * @param availableModeOfOperations the availableModeOfOperations to set
     */
    public void setAvailableModeOfOperations(List<Integer> availableModeOfOperations) {
        this.availableModeOfOperations = availableModeOfOperations;
    }


    /**
     * @param enterpriseModeOfOperation the enterpriseModeOfOperation to set
     */
    @Deprecated
    public void setEnterpriseModeOfOperation(int enterpriseModeOfOperation) {
        this.enterpriseModeOfOperation = enterpriseModeOfOperation;
    }




    /**
     * @param modeOfOperation the modeOfOperation to set
     */
    public void setModeOfOperation(int modeOfOperation) {
        this.modeOfOperation = modeOfOperation;
    }

    /**
     * @param officeEndHours the officeEndHours to set
     */
    public void setOfficeEndHours(int officeEndHours) {
        this.officeEndHours = officeEndHours;
    }

    /**
     * @param officeEndMinutes the officeEndMinutes to set
     */
    public void setOfficeEndMinutes(int officeEndMinutes) {
        this.officeEndMinutes = officeEndMinutes;
    }

    /**
     * @param officeEndTime the officeEndTime to set
     * @deprecated Use {@link #setOfficeEndHours(int)} and {@link #setOfficeEndMinutes(int)}
     * instead.
     */
    @Deprecated
    public void setOfficeEndTime(int officeEndTime) {
        this.officeEndTime = officeEndTime;
    }

    /**
     * @param officeStartHours the officeStartHours to set
     */
    public void setOfficeStartHours(int officeStartHours) {
        this.officeStartHours = officeStartHours;
    }

    /**
     * @param officeStartMinutes the officeStartMinutes to set
     */
    public void setOfficeStartMinutes(int officeStartMinutes) {
        this.officeStartMinutes = officeStartMinutes;
    }

    /**
     * @param officeStartTime the officeStartTime to set
     * @deprecated Use {@link #setOfficeStartHours(int)} and {@link #setOfficeStartMinutes(int)}
     * instead.
     */
    @Deprecated
    public void setOfficeStartTime(int officeStartTime) {
        // Setting this does not update officeStartHours or officeStartMinutes.
        this.officeStartTime = officeStartTime;
    }

    /**
     * @param soundEnable {@code true} or {@code false}
     */
    public void setSoundEnable(boolean soundEnable) {
        this.soundEnable = soundEnable;
    }

    /**
     * @param unlockDoorDistance the unlockDoorDistance to set
     */
    public void setUnlockDoorDistance(int unlockDoorDistance) {
        this.unlockDoorDistance = unlockDoorDistance;
    }

    /**
     * @param vibrateEnable {@code true} or {@code false}
     */
    public void setVibrateEnable(boolean vibrateEnable) {
        this.vibrateEnable = vibrateEnable;
    }

    /**
     * @param workingDays the workingDays to set
     * @deprecated Use {@link #setWorkingDaysList(List)} instead.
     */
    @Deprecated
    public void setWorkingDays(int workingDays) {
        // Setting the mask leaves workingDaysList unchanged.
        this.workingDays = workingDays;
    }

    /**
     * @param workingDaysList the workingDaysList to set
     */
    public void setWorkingDaysList(List<Integer> workingDaysList) {
        // Stored as given; the mask in workingDays is not recomputed.
        this.workingDaysList = workingDaysList;
    }
}
