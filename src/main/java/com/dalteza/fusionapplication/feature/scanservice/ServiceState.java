/*
 * Maps the display strings "New", "In Progress" and "Complete" to service states, keeping each
 * state's string in id so text from responses can be compared against it.
 */
package com.dalteza.fusionapplication.feature.scanservice;

import com.dalteza.fusionapplication.utility.ValidationUtils;

public enum ServiceState {
    NEW("New"),
    IN_PROGRESS("In Progress"),
    COMPLETE("Complete");

    public final String id;

    ServiceState(String id) {
        this.id = id;
    }

    /**
     * Matches each id without regard to case, so "in progress" gives IN_PROGRESS, but the constant
     * name "IN_PROGRESS" gives null because the id has a space; blank or unmatched text also
     * returns null.
     */
    public static ServiceState getState(String stringValue) {

        ServiceState state = null;

        if (ValidationUtils.isNotBlank(stringValue)) {
            if (stringValue.equalsIgnoreCase(NEW.id)) {
                state = NEW;
            } else if (stringValue.equalsIgnoreCase(IN_PROGRESS.id)) {
                state = IN_PROGRESS;
            } else if (stringValue.equalsIgnoreCase(COMPLETE.id)) {
                state = COMPLETE;
            }
        }

        return state;
    }

}
