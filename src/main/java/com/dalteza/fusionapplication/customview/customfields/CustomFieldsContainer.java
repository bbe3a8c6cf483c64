package com.dalteza.fusionapplication.customview.customfields;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.dalteza.fusionapplication.customview.formfields.DateFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.FormFieldValue;
import com.dalteza.fusionapplication.customview.formfields.QuantityPriceOption;
import com.dalteza.fusionapplication.customview.formfields.SelectionFormFieldView;
import com.dalteza.fusionapplication.customview.formfields.SingleLineTextFormFieldView;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomField;
import com.dalteza.fusionapplication.data.model.response.customfields.CustomFieldOption;
import com.dalteza.fusionapplication.utility.DateTimeUtil;
import com.london.fenchurch.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.form.FormField;
import kotlin.Pair;

/**
 * The form of a list of custom fields: a pick-one list for SELECT, check boxes for CHECKBOX, a
 * picked date or time for DATE, DATE_TIME and TIME, and a line of text otherwise. Its data maps
 * each field's id to the value the user gave.
 */
public class CustomFieldsContainer extends LinearLayout {

    private final List<FormField> fields = new ArrayList<>();

    public CustomFieldsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Replaces the fields shown with one for each custom field, in order.
     */
    public void setFields(FragmentManager fragmentManager, List<CustomField> customFields) {
        removeAllViews();
        fields.clear();
        if (customFields == null) {
            return;
        }
        for (CustomField customField : customFields) {
            FormField field = createField(customField, fragmentManager);
            field.setFieldId(customField.getId());
            field.setLabel(customField.getLabel());
            field.setMandatory(customField.getAttributes().getSettings().getRequired());
            fields.add(field);
            addView((View) field);
        }
    }

    public void bindFields(FragmentManager fragmentManager, List<CustomField> customFields) {
        setFields(fragmentManager, customFields);
    }

    private FormField createField(CustomField customField, FragmentManager fragmentManager) {
        Context context = getContext();
        List<QuantityPriceOption> options = toOptions(customField.getAttributes().getOptions());
        if (customField.getType() == null) {
            return new SingleLineTextFormFieldView(context);
        }
        switch (customField.getType()) {
            case SELECT:
                SelectionFormFieldView selection = new SelectionFormFieldView(context);
                selection.setFragmentManager(fragmentManager);
                selection.setOptions(options);
                return selection;
            case CHECKBOX:
                return new CheckBoxesField(context, options);
            case TIME:
                DateFormFieldView time = new DateFormFieldView(context);
                time.setOnClickListener(v -> pickTime(time));
                return time;
            default:
                DateFormFieldView date = new DateFormFieldView(context);
                date.setOnClickListener(v -> pickDate(date));
                return date;
        }
    }

    private static List<QuantityPriceOption> toOptions(List<CustomFieldOption> customOptions) {
        List<QuantityPriceOption> options = new ArrayList<>();
        if (customOptions != null) {
            for (CustomFieldOption option : customOptions) {
                boolean selected = option.getSettings() != null && option.getSettings().getSelected();
                options.add(new QuantityPriceOption(option.getTitle() != null ? option.getTitle() : "", selected));
            }
        }
        return options;
    }

    private void pickDate(DateFormFieldView field) {
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(getContext(), (picker, year, month, day) -> field.setValue(
                new FormFieldValue.StringValue(DateTimeUtil.formatDayMonth(DateTimeUtil.createDate(year, month, day)) + " " + year)),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void pickTime(DateFormFieldView field) {
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(getContext(), (picker, hour, minute) -> field.setValue(
                new FormFieldValue.StringValue(String.format(Locale.US, "%02d:%02d", hour, minute))),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /**
     * Every field's id mapped to its value, empty values included.
     */
    @SuppressWarnings("rawtypes")
    public HashMap getData() {
        HashMap<String, Object> data = new HashMap<>();
        for (FormField field : fields) {
            data.put(field.getFieldId(), field.getValue());
        }
        return data;
    }

    /**
     * Whether every mandatory field has a value, and the first that has none. Fields without a
     * value show their error; the others clear it.
     */
    public Pair<Boolean, View> validateFields() {
        View firstInvalid = null;
        for (FormField field : fields) {
            if (field.isMandatory() && field.getValue().isEmpty()) {
                field.showError(null);
                if (firstInvalid == null) {
                    firstInvalid = (View) field;
                }
            } else {
                field.clearError();
            }
        }
        return new Pair<>(firstInvalid == null, firstInvalid);
    }

    /**
     * Runs the action with the data as it stands: the fields hold their values as soon as the user
     * gives them.
     */
    public void runWhenReady(FragmentManager fragmentManager, Runnable action) {
        action.run();
    }

    /**
     * Check boxes, one an option; the value lists the ticked options, each once.
     */
    private static class CheckBoxesField extends LinearLayout implements FormField {
        private final TextView labelView;
        private final TextView errorView;
        private final List<CheckBox> boxes = new ArrayList<>();
        private String fieldId;
        private boolean mandatory;
        private boolean bold;

        CheckBoxesField(Context context, List<QuantityPriceOption> options) {
            super(context);
            setOrientation(VERTICAL);
            labelView = new TextView(context);
            addView(labelView);
            for (QuantityPriceOption option : options) {
                CheckBox box = new CheckBox(context);
                box.setText(option.getTitle());
                box.setChecked(option.getSelected());
                box.setOnCheckedChangeListener((button, checked) -> clearError());
                boxes.add(box);
                addView(box);
            }
            errorView = new TextView(context);
            errorView.setVisibility(GONE);
            addView(errorView);
        }

        @Override
        public String getFieldId() {
            return fieldId;
        }

        @Override
        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }

        @Override
        public FormFieldValue getValue() {
            List<Pair<String, Integer>> ticked = new ArrayList<>();
            for (CheckBox box : boxes) {
                if (box.isChecked()) {
                    ticked.add(new Pair<>(box.getText().toString(), 1));
                }
            }
            return ticked.isEmpty() ? FormFieldValue.EmptyValue.INSTANCE : new FormFieldValue.ListValue(ticked);
        }

        @Override
        public void setValue(FormFieldValue value) {
            List<String> ticked = new ArrayList<>();
            if (value instanceof FormFieldValue.ListValue) {
                for (Pair<String, Integer> item : ((FormFieldValue.ListValue) value).getValues()) {
                    ticked.add(item.getFirst());
                }
            }
            for (CheckBox box : boxes) {
                box.setChecked(ticked.contains(box.getText().toString()));
            }
        }

        @Override
        public CharSequence getLabel() {
            return labelView.getText();
        }

        @Override
        public void setLabel(CharSequence label) {
            labelView.setText(label);
        }

        @Override
        public boolean isBold() {
            return bold;
        }

        @Override
        public void setBold(boolean bold) {
            this.bold = bold;
        }

        @Override
        public boolean isMandatory() {
            return mandatory;
        }

        @Override
        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }

        @Override
        public boolean getEnableInput() {
            return isEnabled();
        }

        @Override
        public void setEnableInput(boolean enabled) {
            for (CheckBox box : boxes) {
                box.setEnabled(enabled);
            }
            setEnabled(enabled);
        }

        @Override
        public void showError(String error) {
            errorView.setText(error != null ? error : getResources().getString(R.string.custom_field_error, getLabel()));
            errorView.setVisibility(VISIBLE);
        }

        @Override
        public void clearError() {
            errorView.setVisibility(GONE);
        }

        @Override
        public boolean isValid() {
            return !mandatory || !getValue().isEmpty();
        }
    }
}
