/*
 * Implements a numeric form field as a vertical layout holding a label, a number-only input and a
 * warning label. Each edit turns the typed text into the field's value and clears any shown error.
 * isValid compares that value with the mandatory flag. showError and clearError swap the warning
 * label's visibility and the input's styling. The value is saved and restored through a Bundle
 * alongside the superclass state.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import androidx.core.os.bundleOf

import databinding.NumericFormFieldBinding

import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelTextDelegate
import app.form.MandatoryLabelProperty

import com.london.fenchurch.R

import kotlin.properties.Delegates

import watcher.SimpleTextWatcher

class NumericFormFieldView : LinearLayout, FormField {

    /**
     * Declared before the init block, so it is already inflated when init configures the input.
     */
    private val binding = NumericFormFieldBinding.inflate(LayoutInflater.from(context), this)

    var text: String
        get() = binding.inputView.text.toString()
        set(value) {
            // Setting text fires the watcher too, so value is updated and any error is cleared.
            binding.inputView.setText(value, TextView.BufferType.EDITABLE)
        }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        orientation = VERTICAL
        binding.inputView.inputType = InputType.TYPE_CLASS_NUMBER
        // Keeps the field value in sync with the typed number and clears any shown error.
        binding.inputView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // A string that is not an integer gives EmptyValue: "42" gives NumberValue(42),
                // while "" or a number too large for Int gives EmptyValue.
                value = s?.toString()?.toIntOrNull().let { intValue ->
                    if (intValue != null) FormFieldValue.NumberValue(intValue) else FormFieldValue.EmptyValue
                }
                clearError()
            }
        })
    }

    override var fieldId: String? by FieldIdProperty(binding.inputView)

    override var label: CharSequence? by LabelTextDelegate(binding.labelView, binding.inputView, R.string.custom_field_hint_enter)

    override var isMandatory: Boolean by MandatoryLabelProperty(binding.labelView)

    override var value: FormFieldValue = FormFieldValue.EmptyValue

    /**
     * A non-mandatory field is always valid, and a mandatory one is valid only with a number
     * entered.
     */
    override fun isValid(): Boolean = !isMandatory || !value.isEmpty()


    override var enableInput: Boolean by EnabledDelegate(binding.inputView)

    override var isBold: Boolean by BoldProperty(binding.labelView)

    /**
     * The superclass state and the current value go under separate keys so that restore can take
     * them apart.
     */
    override fun onSaveInstanceState(): Bundle =
        bundleOf("view_state" to super.onSaveInstanceState(), "customfield_value" to value)

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Value is read back by cast, so the Bundle must hold a FormFieldValue under this key.
            value = state.getParcelable<Parcelable>("customfield_value") as FormFieldValue
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    /**
     * Limits how many characters can be typed to the digit count of max: 500 allows 3 characters.
     */
    var max: Int by Delegates.observable(0) { _, _, newValue ->
        binding.inputView.filters = arrayOf(InputFilter.LengthFilter(newValue.toString().length))
    }

    /**
     * Brings back the normal background and text color that showError replaces.
     */
    override fun clearError() {
        binding.warningLabelView.visibility = GONE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_input)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    override fun showError(errorText: String?) {
        // With no errorText, the message is built from the custom_field_error string with the
        // label filled in.
        binding.warningLabelView.label = errorText ?: resources.getString(R.string.custom_field_error, label)
        binding.warningLabelView.visibility = VISIBLE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_error)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }
}
