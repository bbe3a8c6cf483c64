/*
 * Provides an email entry field that implements FormField over an inflated binding holding a
 * label, an input and a warning label. Property delegates map fieldId, label, isMandatory,
 * enableInput and isBold onto those views, and a text watcher keeps value equal to the trimmed
 * input. isValid and showError both test the raw input against the platform email pattern. value
 * is carried through instance-state saves inside a Bundle.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputType
import android.util.AttributeSet
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import binding.EmailFormFieldBinding
import com.london.fenchurch.R
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelTextDelegate
import app.form.MandatoryLabelProperty
import watcher.SimpleTextWatcher

@Suppress("LeakingThis")
class EmailFormFieldView : LinearLayout, FormField {
    /**
     * This must be declared before the delegates, because property initializers run in order and
     * each delegate takes a view from this binding.
     */
    private val binding = EmailFormFieldBinding.inflate(LayoutInflater.from(context), this)

    constructor(context: Context?) : super(context)

    /**
     * applyAttributes runs in the constructor body, after every property initializer and init
     * block, so the delegates it writes through already exist. The one-argument constructor skips
     * it.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    private val fieldIdDelegate = FieldIdProperty(binding.inputView)
    private val labelDelegate = LabelTextDelegate(binding.labelView, binding.inputView,
        R.string.custom_field_hint_enter)
    private val isMandatoryDelegate = MandatoryLabelProperty(binding.labelView)
    private val enableInputDelegate = EnabledDelegate(binding.inputView)
    private val isBoldDelegate = BoldProperty(binding.labelView)

    var hint: String = ""
        set(value) {
            field = value
            binding.inputView.hint = value
        }

    /**
     * Reads the live input text, which can differ from value, since value holds the trimmed text
     * and is empty for blank input.
     */
    var text : String
        get() = binding.inputView.text.toString()
        set(value) {
            // setText fires the text watcher, so value follows the new text.
            binding.inputView.setText(value, TextView.BufferType.EDITABLE)
        }

    override var fieldId: String?
        get() = fieldIdDelegate.getValue(this, ::fieldId)
        set(value) = fieldIdDelegate.setValue(this, ::fieldId, value)

    override var label: CharSequence?
        get() = labelDelegate.getValue(this, ::label)
        set(value) = labelDelegate.setValue(this, ::label, value)

    override var isMandatory: Boolean
        get() {
            return isMandatoryDelegate.getValue(this, ::isMandatory)
        }
        set(value) = isMandatoryDelegate.setValue(this, ::isMandatory, value)

    override var isBold: Boolean
        get() {
            return isBoldDelegate.getValue(this, ::isBold)
        }
        set(value) = isBoldDelegate.setValue(this, ::isBold, value)

    /**
     * Matches the untrimmed input text, so leading or trailing spaces make it fail even when value
     * holds a well-formed address.
     */
    private val isEmailValid: Boolean
        get() {
            return Patterns.EMAIL_ADDRESS.matcher(binding.inputView.text).matches()
        }

    override var enableInput: Boolean by enableInputDelegate

    /**
     * Starts empty; typed text or restored state replaces it.
     */
    override var value: FormFieldValue = FormFieldValue.EmptyValue

    private fun applyAttributes(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.EmailCustomFieldView)
        label = array.getString(0)
        // Index 2 defaults to true, so only an explicit false clears the hint. That happens after
        // label is set, replacing whatever hint the input held then.
        val showHint = array.getBoolean(2,
            true)
        if (!showHint) {
            this.hint = ""
        }
        // The current isMandatory is the fallback, so an absent attribute leaves it unchanged.
        isMandatory = array.getBoolean(1, isMandatory)
        array.recycle()
    }

    /**
     * A non-blank message wins. Otherwise empty input fails the email pattern and shows the
     * invalid-email text, so the generic label-based error appears only when the input is a
     * well-formed address.
     */
    override fun showError(message: String?) {
        binding.warningLabelView.label = (
            when {
                !message.isNullOrBlank() -> message
                !isEmailValid -> resources.getString(R.string.custom_field_invalid_email)
                else ->
                    resources.getString(R.string.custom_field_error, label)
            }
        )
        binding.warningLabelView.visibility = View.VISIBLE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_error)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }

    override fun clearError() {
        binding.warningLabelView.visibility = View.GONE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_input)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    /**
     * An optional, empty field passes; anything else needs a non-empty value and a pattern match.
     * For example, a mandatory field with empty input returns false, and an optional field holding
     * abc returns false.
     */
    override fun isValid(): Boolean {
        if (!isMandatory && value.isEmpty()) {
            return true
        }
        return if (!value.isEmpty() && isEmailValid) {
            true
        } else {
            false
        }
    }

    override fun onSaveInstanceState(): Bundle {
        return bundleOf(
            "view_state" to super.onSaveInstanceState(),
            "customfield_value" to value
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Only a Bundle from onSaveInstanceState carries the value. value is restored first, then
        // the nested superclass state is passed up.
        if (state is Bundle) {
            value = state.getParcelable(
                "customfield_value"
            )!!
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    init {
        binding.inputView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        binding.inputView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Text is trimmed, and blank or whitespace-only input empties the value and keeps
                // any shown error.
                val value = s?.toString()?.trim()
                if (!value.isNullOrBlank()) {
                    this@EmailFormFieldView.value = FormFieldValue.StringValue(
                        value)
                    // Any non-blank input clears a shown error at once, even before it forms a
                    // valid email.
                    clearError()
                } else {
                    this@EmailFormFieldView.value = FormFieldValue.EmptyValue
                }
            }
        })
        orientation = VERTICAL
    }
}
