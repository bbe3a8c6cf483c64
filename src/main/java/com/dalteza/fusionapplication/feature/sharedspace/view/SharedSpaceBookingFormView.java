/*
 * Shows a vertical booking form with date, start time, duration and attendee fields, and passes
 * the user's choices to a BookingFormPresenter. It also implements the presenter's view interface,
 * so the presenter can push back option lists, the date text, the attendee count and error toasts.
 * The constructor inflates the layout, builds the presenter from the session's building date
 * formats and wires the field listeners. setup must then give the picker fields a FragmentManager
 * and give the presenter its duration limits. validate checks the fields before getFormData asks
 * the presenter for a request, and saved state goes through the presenter as well.
 */
package com.dalteza.fusionapplication.feature.sharedspace.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.dalteza.fusionapplication.common.base.SessionCache;
import com.dalteza.fusionapplication.customview.formfields.DateFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest;
import com.dalteza.fusionapplication.feature.sharedspace.model.BookingFormPresenter;
import com.dalteza.fusionapplication.feature.sharedspace.model.BookingFormSavedState;
import com.dalteza.fusionapplication.feature.sharedspace.model.FormInputModel;
import com.dalteza.fusionapplication.utility.AppUiUtils;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

public class SharedSpaceBookingFormView extends LinearLayout implements BookingFormPresenter.BookingFormView {
    /**
     * This stays null until setCallBackListener is called. It is notified only when the duration
     * options are cleared.
     */
    private FormCallback callback;
    private DateFormFieldView dateField;
    private SelectionFormFieldView durationField;
    private NumericFormFieldView attendeesField;
    private BookingFormPresenter presenter;
    private SelectionFormFieldView timeField;

    public interface FormCallback {
        void onFormChanged();
    }

    public SharedSpaceBookingFormView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews(context);
    }

    private void initViews(Context context) {
        Resources resources = getResources();
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.space_booking_form_layout, this);
        SessionCache appSession = AppUiUtils.getAppSession(context);
        this.presenter = new BookingFormPresenter(this, appSession.getBuildingData().dateFormats);
        this.dateField = findViewById(R.id.select_date_view);
        this.dateField.setFieldId("date");
        this.dateField.setLabel(resources.getString(R.string.spaces_booking_date));
        this.dateField.setMandatory(true);
        // Tapping the date only resets the duration in the presenter. The shown date changes
        // later, when the presenter calls setSelectedDateText.
        this.dateField.setOnClickListener(view -> {
            onDateClicked(view);
        });
        this.timeField = findViewById(R.id.select_time_view);
        this.timeField.setLabel(resources.getString(R.string.spaces_booking_time));
        this.timeField.setFieldId("hour");
        // Time and duration inputs start disabled. They are enabled when the presenter supplies
        // options, or after a restore yields a buildable request.
        this.timeField.setEnableInput(false);
        this.timeField.setMandatory(true);
        this.timeField.setHideQuantityAndPriceControls(true);
        // The listener receives the index of the chosen option, which goes to the presenter as a
        // position.
        this.timeField.setListener(number -> {
            onTimeSelected(number);
        });
        this.durationField = findViewById(R.id.select_duration_view);
        this.durationField.setFieldId("duration");
        this.durationField.setEnableInput(false);
        this.durationField.setLabel(resources.getString(R.string.spaces_booking_duration));
        this.durationField.setMandatory(true);
        this.durationField.setHideQuantityAndPriceControls(true);
        this.durationField.setListener(number -> {
            onDurationSelected(number);
        });
        this.attendeesField = findViewById(R.id.select_attendees_view);
        this.attendeesField.setLabel(resources.getString(R.string.spaces_attendees));
        this.attendeesField.setFieldId("attendees");
        this.attendeesField.setMandatory(true);
    }

    private void onDateClicked(View view) {
        this.presenter.resetDuration();
    }

    private void onTimeSelected(int position) {
        this.presenter.setSelectedStartTimePosition(position);
    }

    private void onDurationSelected(int position) {
        this.presenter.setSelectedDurationPosition(position);
    }

    @Override
    public void clearDurationOptions() {
        // Empties and disables the duration picker, then tells the host that the form content
        // changed.
        this.durationField.setOptions(new ArrayList<>());
        this.durationField.setEnableInput(false);
        if (this.callback != null) {
            this.callback.onFormChanged();
        }
    }

    @Override
    public void setDurationOptions(List<QuantityPriceOption> list) {
        this.durationField.setOptions(list);
        this.durationField.setEnableInput(true);
        // This runs after setOptions, so the preselected row is already shown when the presenter
        // is told about it.
        handOnPreselected(list, this::onDurationSelected);
    }

    /** An option that comes selected (the one the filter asked for) counts as the user's pick. */
    private static void handOnPreselected(List<QuantityPriceOption> list, IntConsumer pick) {
        // Only the first selected option is reported, and nothing is reported if none is selected.
        // For flags false, true, true, pick.accept(1) is called once.
        for (int i = 0; i < list.size(); i++) if (list.get(i).getSelected()) { pick.accept(i); return; }
    }

    @Override
    public void setNumAttendees(int numAttendees) {
        this.attendeesField.setText(String.valueOf(numAttendees));
    }

    @Override
    public void setSelectedDateText(String formattedDateText) {
        if (this.dateField != null) {
            this.dateField.setValue(new FormFieldValue.StringValue(formattedDateText));
        }
    }

    @Override
    public void setTimeOptions(List<QuantityPriceOption> list) {
        this.timeField.setOptions(list);
        this.timeField.setEnableInput(true);
        handOnPreselected(list, this::onTimeSelected);
    }

    /**
     * Does nothing if there is no presenter. Otherwise the presenter binds the model and drives
     * the fields through the view callbacks.
     */
    public void populate(FormInputModel formInputModel) {
        if (this.presenter != null) {
            this.presenter.bindFormInput(formInputModel);
        }
    }

    /**
     * Returns null without a presenter. Otherwise it returns whatever request the presenter
     * builds, which may itself be null.
     */
    public BookSpaceRequest getFormData() {
        if (this.presenter != null) {
            return this.presenter.buildBookingRequest();
        }
        return null;
    }

    /**
     * The duration limits go to the presenter. The FragmentManager lets the two selection fields
     * open their pickers. maxAttendees becomes the field maximum that validate uses as the upper
     * bound.
     */
    public void setup(int maxAttendees, int timeIncrement, int minDuration, int maxDuration, FragmentManager fragmentManager) {
        if (this.presenter != null) {
            this.presenter.setDurationLimits(timeIncrement, minDuration, maxDuration);
        }
        this.timeField.setFragmentManager(fragmentManager);
        this.durationField.setFragmentManager(fragmentManager);
        this.attendeesField.setMax(maxAttendees);
    }

    /**
     * Fields are checked in the order date, time, duration, attendees. The first failing field is
     * returned with the result so the caller can focus or scroll to it. Disabled time and duration
     * fields show no error but still count as invalid.
     */
    public Pair<Boolean, View> validate() {
        LinearLayout firstInvalidField = null;
        boolean valid = true;
        if (!this.dateField.isValid()) {
            this.dateField.showError(null);
            firstInvalidField = this.dateField;
            valid = false;
        }
        if (!this.timeField.isValid()) {
            if (this.timeField.getEnableInput()) {
                this.timeField.showError(null);
            }
            if (firstInvalidField == null) {
                firstInvalidField = this.timeField;
            }
            valid = false;
        }
        if (!this.durationField.isValid()) {
            if (this.durationField.getEnableInput()) {
                this.durationField.showError(null);
            }
            if (firstInvalidField == null) {
                firstInvalidField = this.durationField;
            }
            valid = false;
        }
        if (!this.attendeesField.isValid()) {
            this.attendeesField.showError(null);
            if (firstInvalidField == null) {
                firstInvalidField = this.attendeesField;
            }
            valid = false;
        }
        // This range check is separate from isValid. With a max of 10, a value of 0 shows the
        // minimum-attendees message, while 12 marks the form invalid without showing a message
        // here.
        if (this.attendeesField.getValue() instanceof FormFieldValue.NumberValue) {
            FormFieldValue.NumberValue numberValue = (FormFieldValue.NumberValue) this.attendeesField.getValue();
            // The attendee count must be between 1 and the field's maximum
            if (numberValue.getValue() < 1 || numberValue.getValue() > this.attendeesField.getMax()) {
                if (numberValue.getValue() < 1) {
                    this.attendeesField.showError(getResources().getString(R.string.spaces_minimum_attendees));
                }
                if (firstInvalidField == null) {
                    firstInvalidField = this.attendeesField;
                }
                valid = false;
            }
            // The presenter receives the count even when it is out of range.
            this.presenter.setNumberOfAttendees(numberValue.getValue());
        }
        return new Pair<>(valid, firstInvalidField);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcelable) {
        // The cast throws ClassCastException if a different Parcelable type arrives. The same
        // object is then handed to super.
        BookingFormSavedState bookingFormSavedState = (BookingFormSavedState) parcelable;
        super.onRestoreInstanceState(parcelable);
        if (this.presenter != null && bookingFormSavedState != null) {
            this.presenter.restoreState(bookingFormSavedState);
            // A non-null request is taken to mean the restored selections are complete, so the
            // time and duration pickers are re-enabled.
            if (this.presenter.buildBookingRequest() != null) {
                this.timeField.setEnableInput(true);
                this.durationField.setEnableInput(true);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        // Nothing is saved when super returns null or there is no presenter.
        if (onSaveInstanceState == null || this.presenter == null) {
            return null;
        }
        // The presenter wraps the superclass state together with its own selections.
        return this.presenter.saveState(onSaveInstanceState);
    }

    public void setCallBackListener(FormCallback formCallback) {
        this.callback = formCallback;
    }

    @Override
    public void showError(int messageId) {
        Context context = getContext();
        if (context != null) {
            // The message resource is resolved and shown as a short toast. It is skipped when no
            // context is available.
            AppUiUtils.showToastWithDuration(context, context.getResources().getString(messageId), Toast.LENGTH_SHORT);
        }
    }
}
