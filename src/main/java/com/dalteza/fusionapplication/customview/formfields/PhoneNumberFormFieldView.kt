/*
 * Provides a phone-number form field whose input text is mirrored into a FormFieldValue, shown
 * with a label and a warning line. The text watcher set up in init keeps value in step with the
 * input and clears any error once text is entered. Label, mandatory flag, enabled state, id and
 * bold style are delegate properties that forward to the inflated views. Validation reads both
 * value and the live text, showError picks a message, and instance state saves value next to the
 * parent state.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.london.fenchurch.R
import databinding.PhoneNumberFormFieldBinding
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelTextDelegate
import app.form.MandatoryLabelProperty
import watcher.SimpleTextWatcher

class PhoneNumberFormFieldView : LinearLayout, FormField {

    /**
     * Inflating with this as parent attaches the layout's views as children of this LinearLayout.
     */
    private val binding = PhoneNumberFormFieldBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = VERTICAL
        // Phone input type affects only the keyboard offered; the code does no format check on the
        // number.
        binding.inputView.inputType = InputType.TYPE_CLASS_PHONE
        binding.inputView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(text, start, before, count)
                // Only non-blank trimmed text replaces value and clears the error; clearing the
                // field empties the value.
                text?.toString()?.trim()?.let {
                    if (it.isNotBlank()) {
                        value = FormFieldValue.StringValue(it)
                        clearError()
                    } else {
                        value = FormFieldValue.EmptyValue
                    }
                }
            }
        })
    }

    private val fieldIdDelegate = FieldIdProperty(binding.inputView)

    private val labelDelegate = LabelTextDelegate(
        labelView = binding.labelView,
        inputView = binding.inputView,
        hintId = R.string.custom_field_hint_enter
    )

    private val mandatoryDelegate = MandatoryLabelProperty(binding.labelView)

    private val enableInputDelegate = EnabledDelegate(binding.inputView)

    private val boldDelegate = BoldProperty(binding.labelView)

    /**
     * Cached copy of the hint, kept so that getHint does not need to read the input view.
     */
    private var hint: String = ""

    /**
     * Written by the text watcher and by state restore; isValid reads it along with the live text.
     */
    override var value: FormFieldValue = FormFieldValue.EmptyValue


    constructor(context: Context) : super(context)

    /**
     * The constructor body runs after every property initializer, so the delegates exist before
     * readAttributes assigns label and isMandatory.
     */
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        readAttributes(attributeSet)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Styleable indices: 0 = label, 1 = mandatory, 2 = hint visible
        context.obtainStyledAttributes(attrs, R.styleable.PhoneNumberCustomFieldView).let {
            label = it.getString(0)
            // The hint attribute defaults to true; only an explicit false clears the cached hint,
            // and the input view's own hint is left as it is.
            if (!it.getBoolean(2, true))
                hint = ""
            // The fallback is the current isMandatory, read through its delegate, so a missing
            // attribute leaves it unchanged.
            isMandatory = it.getBoolean(1, isMandatory)
            it.recycle()
        }
    }

    private fun hasText(): Boolean {
        return binding.inputView.text.toString().isNotBlank()
    }

    override fun clearError() {
        binding.warningLabelView.visibility = View.GONE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_input)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    /**
     * A blank argument selects a default message: with an empty input it is the invalid-phone
     * string, and with text "12" it is the error string formatted with the label.
     */
    override fun showError(hint: String?) {
        val statusHint = if (hint.isNullOrBlank()) {
            if (!hasText()) {
                resources.getString(R.string.custom_field_invalid_phone)
            } else {
                resources.getString(R.string.custom_field_error, label)
            }
        } else {
            hint
        }
        binding.warningLabelView.label = statusHint
        binding.warningLabelView.visibility = View.VISIBLE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_error)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }

    override fun isValid(): Boolean {
        // An optional field is always valid, while a mandatory one needs a non-empty value and
        // non-blank text; whitespace-only text fails.
        return !isMandatory || (!value.isEmpty() && hasText())
    }

    /**
     * Each of these properties reads and writes through its delegate, which is bound to a view
     * from binding.
     */
    override var isMandatory: Boolean by mandatoryDelegate
    override var enableInput: Boolean by enableInputDelegate
    override var fieldId: String? by fieldIdDelegate
    override var label: CharSequence? by labelDelegate
    override var isBold: Boolean by boldDelegate

    fun getText(): String = binding.inputView.text.toString()

    fun setText(text: String) {
        // Setting the text fires the text watcher, so value follows it.
        binding.inputView.setText(text, TextView.BufferType.EDITABLE)
    }

    fun getHint(): String = hint

    fun setHint(hint: String) {
        this.hint = hint
        binding.inputView.hint = hint
    }

    override fun onSaveInstanceState(): Bundle {
        val superState = super.onSaveInstanceState()
        // The keys must match those read in onRestoreInstanceState.
        return bundleOf(
            "view_state" to superState,
            "customfield_value" to value
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is Bundle) {
            // Value is restored directly from the bundle rather than derived again from the input
            // text.
            value = state.getParcelable<Parcelable>("customfield_value") as FormFieldValue
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }
}
