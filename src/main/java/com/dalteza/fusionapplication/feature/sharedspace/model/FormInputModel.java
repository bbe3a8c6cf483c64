/*
 * Serializable bundle of one booking form's inputs: the chosen date, the availability window as a
 * start time plus a duration, the attendee count, and the requested start time and duration.
 */
package com.dalteza.fusionapplication.feature.sharedspace.model;

import com.dalteza.fusionapplication.data.Timer;

import java.io.Serializable;
import java.util.Date;

/**
 * Holds the inputs for the shared space booking form.
 */
public class FormInputModel implements Serializable {
    public final Date selectedDate;
    public final Timer availabilityStartTime;
    public final Timer availabilityDuration;
    /**
     * BookingFormPresenter.bindFormInput applies this only when it is above zero.
     */
    public final int numAttendees;
    /**
     * May be null. The presenter then preselects no requested value.
     */
    public final Timer filteredStartTime;
    public final Timer filteredDuration;

    public FormInputModel(Date chosenDate, Timer startTime, Timer duration, int numAttendees,
                          Timer filteredStartTime, Timer filteredDuration) {
        this.selectedDate = chosenDate;
        // The startTime and duration parameters fill the availability fields, not the filtered
        // ones.
        this.availabilityStartTime = startTime;
        this.availabilityDuration = duration;
        this.numAttendees = numAttendees;
        this.filteredStartTime = filteredStartTime;
        this.filteredDuration = filteredDuration;
    }
}
