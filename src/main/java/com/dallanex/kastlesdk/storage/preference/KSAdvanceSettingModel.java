/*
 * A plain bean for the user's operating settings. Getters and setters pass values through
 * untouched, and the field initialisers give every number a negative unset marker until a setter
 * runs.
 */
package com.dallanex.kastlesdk.storage.preference;

import java.util.List;

/**
 * Mode of operation, working days and office hours the user sets. Unset values: working days -1 (with no list), office times -2, hours -4, minutes -8.
 */
public class KSAdvanceSettingModel {
    /**
     * There is no initialiser here, so a new model reports mode 0 rather than a negative marker.
     */
    private int modeOfOperation;
    private int workingDays = -1;
    /**
     * This starts as null. The setter keeps the caller's list reference and the getter hands back
     * that same list, so later changes to it show through here.
     */
    private List<Integer> workingDaysList;
    /**
     * The markers differ by field group, so an unset check must compare against the marker of the
     * field being tested. For example, an hour field holds -4, so testing it against -2 would miss
     * it.
     */
    private int officeStartTime = -2;
    private int officeEndTime = -2;
    /**
     * Hours and minutes are kept apart from the combined start and end times, and setting one pair
     * never updates the other.
     */
    private int officeStartHours = -4;
    private int officeStartMinutes = -8;
    private int officeEndHours = -4;
    private int officeEndMinutes = -8;

    public int getModeOfOperation() {
        return modeOfOperation;
    }

    public void setModeOfOperation(int modeOfOperation) {
        this.modeOfOperation = modeOfOperation;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(int workingDays) {
        this.workingDays = workingDays;
    }

    public List<Integer> getWorkingDaysList() {
        return workingDaysList;
    }

    public void setWorkingDaysList(List<Integer> workingDaysList) {
        this.workingDaysList = workingDaysList;
    }

    public int getOfficeStartTime() {
        return officeStartTime;
    }

    public void setOfficeStartTime(int officeStartTime) {
        this.officeStartTime = officeStartTime;
    }

    public int getOfficeEndTime() {
        return officeEndTime;
    }

    public void setOfficeEndTime(int officeEndTime) {
        this.officeEndTime = officeEndTime;
    }

    public int getOfficeStartHours() {
        return officeStartHours;
    }

    public void setOfficeStartHours(int officeStartHours) {
        this.officeStartHours = officeStartHours;
    }

    public int getOfficeStartMinutes() {
        return officeStartMinutes;
    }

    public void setOfficeStartMinutes(int officeStartMinutes) {
        this.officeStartMinutes = officeStartMinutes;
    }

    public int getOfficeEndHours() {
        return officeEndHours;
    }

    public void setOfficeEndHours(int officeEndHours) {
        this.officeEndHours = officeEndHours;
    }

    public int getOfficeEndMinutes() {
        return officeEndMinutes;
    }

    public void setOfficeEndMinutes(int officeEndMinutes) {
        this.officeEndMinutes = officeEndMinutes;
    }
}
