/*
 * Carries the booking form's date, selected positions, option lists, availability window and
 * attendee count through a Parcel, alongside the superclass view state. Parcel reads are
 * positional, so writeToParcel and the private Parcel constructor must handle the fields in
 * exactly the same order. Both createFromParcel overloads of CREATOR lead to that constructor.
 */
package com.dalteza.fusionapplication.feature.sharedspace.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.dalteza.fusionapplication.data.Timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A store for Booking form state, used for persisting
 *  form data during configuration changes such as orientation changes.
 */
public class BookingFormSavedState extends View.BaseSavedState {

    final Date selectedDate;
    final int selectedStartTimePosition;
    final int selectedDurationPosition;
    final List<Timer> startTimerList;
    final List<Timer> durationTimerList;
    final Timer availabilityStartTime;
    final Timer availabilityDuration;
    final int numberOfAttendees;

    /**
     * Stores the given list references as they are, without copying them.
     */
    BookingFormSavedState(Parcelable superState, Date selectedDate,
                          int selectedStartTimePosition, int selectedDurationPosition,
                          List startTimerList, List durationTimerList,
                          Timer availabilityStartTime, Timer availabilityDuration,
                          int numberOfAttendees) {
        // The superclass state goes first so that, on reading, the superclass consumes its part
        // before these fields.
        super(superState);

        this.selectedDate = selectedDate;
        this.selectedStartTimePosition = selectedStartTimePosition;
        this.selectedDurationPosition = selectedDurationPosition;
        this.startTimerList = startTimerList;
        this.durationTimerList = durationTimerList;
        this.availabilityStartTime = availabilityStartTime;
        this.availabilityDuration = availabilityDuration;
        this.numberOfAttendees = numberOfAttendees;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        super.writeToParcel(destination, flags);

        // writeValue records a type tag with each value, so a null date or timer can be written
        // and later read back through readValue.
        destination.writeValue(selectedDate);
        destination.writeInt(selectedStartTimePosition);
        destination.writeInt(selectedDurationPosition);
        // Both lists are written in this position, after the two ints. The constructor reads them
        // back at the same point.
        destination.writeList(startTimerList);
        destination.writeList(durationTimerList);
        destination.writeValue(availabilityStartTime);
        destination.writeValue(availabilityDuration);
        destination.writeInt(numberOfAttendees);
    }

    public static final Parcelable.ClassLoaderCreator<BookingFormSavedState> CREATOR =
            new Parcelable.ClassLoaderCreator<BookingFormSavedState>() {

                @Override
                public BookingFormSavedState createFromParcel(Parcel source, ClassLoader loader) {
                    // The loader given here is used for the date and the availability timers, but
                    // not for the lists.
                    return new BookingFormSavedState(source, loader);
                }

                @Override
                public BookingFormSavedState createFromParcel(Parcel source) {
                    // Passes a null loader, which readValue then receives for the date and timers.
                    return createFromParcel(source, null);
                }

                @Override
                public BookingFormSavedState[] newArray(int size) {
                    return new BookingFormSavedState[size];
                }
    };

    private BookingFormSavedState(Parcel source, ClassLoader loader) {
        // Reads the superclass state first, mirroring writeToParcel.
        super(source);

        selectedDate = (Date) source.readValue(loader);
        selectedStartTimePosition = source.readInt();
        selectedDurationPosition = source.readInt();
        // Each list is read into a new ArrayList with Timer's own class loader, whatever loader
        // the creator was given.
        startTimerList = new ArrayList<>();
        source.readList(startTimerList, Timer.class.getClassLoader());
        durationTimerList = new ArrayList<>();
        source.readList(durationTimerList, Timer.class.getClassLoader());
        // The remaining reads follow the write order: start time, then duration, then attendee
        // count.
        availabilityStartTime = (Timer) source.readValue(loader);
        availabilityDuration = (Timer) source.readValue(loader);
        numberOfAttendees = source.readInt();
    }

}
