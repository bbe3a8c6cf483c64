/*
 * A vertical form field with a label, a single-line input and a warning label, keeping a
 * FormFieldValue in step with the trimmed input text. A text watcher registered at construction
 * turns each edit into an empty or string value, notifies textChangeListener and clears any shown
 * error. Property delegates bound to the inflated views handle the label, mandatory marker,
 * enabled state, boldness and field id. showError and clearError switch the input between error
 * and normal styling, and the value is saved and restored in a Bundle alongside the layout's own
 * state.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.london.fenchurch.R
import databinding.SingleLineTextInputFieldBinding
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelTextDelegate
import app.form.MandatoryLabelProperty
import kotlin.properties.Delegates
import watcher.SimpleTextWatcher

class SingleLineTextFormFieldView : LinearLayout, FormField {

    var textChangeListener: TextChangeListener? = null

    /**
     * Inflating with this as the parent attaches the label, input and warning views directly to
     * this layout, which the init block then stacks vertically.
     */
    private val binding: SingleLineTextInputFieldBinding = SingleLineTextInputFieldBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = LinearLayout.VERTICAL

        binding.inputView.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val text = s?.toString()?.trim()
                textChangeListener?.onTextChanged(text)
                // The trimmed text decides the value: "  ab " becomes StringValue("ab"), while "
                // " or null becomes EmptyValue, so input made only of whitespace counts as empty
                // for isValid.
                value = if (text.isNullOrBlank()) FormFieldValue.EmptyValue else FormFieldValue.StringValue(text)

                clearError()
            }
        })
    }

    override var fieldId: String? by FieldIdProperty(binding.inputView)

    override var label: CharSequence? by LabelTextDelegate(
        binding.labelView,
        binding.inputView,
        R.string.custom_field_hint_enter
    )

    override var isMandatory: Boolean by MandatoryLabelProperty(binding.labelView)

    override var value: FormFieldValue = FormFieldValue.EmptyValue

    override var enableInput: Boolean by EnabledDelegate(
        binding.inputView
    )

    override var isBold: Boolean by BoldProperty(binding.labelView)

    // Limits the input length to the new maximum.
    var maximumCharacters: Int by Delegates.observable(0) { _, _, newValue ->
        binding.inputView.filters = arrayOf(InputFilter.LengthFilter(newValue))
    }

    var hint: String = ""
        set(value) {
            field = value
            binding.inputView.hint = field
        }

    /**
     * Only a mandatory field with an empty value fails, so optional fields are always valid.
     */
    override fun isValid() = !isMandatory || !value.isEmpty()

    fun setAllCaps(allCaps: Boolean) {

        if (allCaps){
            // Appends to the existing filters and keeps any length limit; each call with true adds
            // another AllCaps entry.
            binding.inputView.filters+= InputFilter.AllCaps()
        }
        else{
            // Removes every AllCaps filter and keeps all the others.
            binding.inputView.filters = binding.inputView.filters.filterNot {
                it is InputFilter.AllCaps
            }.toTypedArray()
        }
    }

    var text: String
        get() = binding.inputView.text.toString()
        set(value) {
            binding.inputView.setText(value, TextView.BufferType.EDITABLE)
        }

    constructor(context: Context?) : super(context)

    override fun showError(errorMessage: String?) {
        // Without a message, the text is built from the custom_field_error string using the label,
        // or the label view's current text when label is null.
        binding.warningLabelView.label = errorMessage ?: resources.getString(R.string.custom_field_error, label ?: binding.labelView.text)
        binding.warningLabelView.visibility = View.VISIBLE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_error)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }

    override fun clearError() {
        binding.warningLabelView.visibility = View.GONE
        binding.inputView.background = ContextCompat.getDrawable(context, R.drawable.bg_custom_field_input)
        binding.inputView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.SingleLineTextCustomFieldView)

        // Index 0: label text
        label = attributes.getString(0)

        // Index 2: whether the hint is shown
        val shouldShowHint = attributes.getBoolean(2, true)
        // Only a false attribute changes the hint; the default of true leaves the input's hint as
        // it is.
        if (!shouldShowHint) {
            hint = ""
        }
        // Index 1: whether the field is mandatory
        val mixMode = attributes.getBoolean(1, isMandatory)
        // The current isMandatory serves as the default, so an absent attribute leaves it
        // unchanged.
        isMandatory = mixMode
        attributes.recycle()
    }

    override fun onSaveInstanceState(): Bundle {
        // The parent's state and the field value are stored under separate keys so
        // onRestoreInstanceState can split them apart again.
        return bundleOf(
            "view_state" to super.onSaveInstanceState(),
            "customfield_value" to value
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if(state is Bundle){
            value = state.getParcelable<Parcelable>("customfield_value") as FormFieldValue
            super.onRestoreInstanceState(state.getParcelable("view_state"))
        } else{
            // A state that is not a Bundle was not produced by onSaveInstanceState here, so it
            // goes straight to the parent.
            super.onRestoreInstanceState(state)
        }

    }

    interface TextChangeListener {
        fun onTextChanged(text: String?)
    }
}
