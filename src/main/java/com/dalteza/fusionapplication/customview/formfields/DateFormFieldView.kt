package com.dalteza.fusionapplication.customview.formfields

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.form.FormField
import com.london.fenchurch.R

/**
 * A form field that shows a date the user picks elsewhere: its owner opens the picker on a click
 * and sets the chosen date, as text, as the value.
 */
class DateFormFieldView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FormField {

    private val labelView = TextView(context)
    private val dateView = TextView(context)
    private val errorView = TextView(context)

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(dateView)
        addView(errorView)
        errorView.visibility = View.GONE
        errorView.setTextColor(ContextCompat.getColor(this.context, R.color.error_text))
    }

    override var fieldId: String? = null

    override var label: CharSequence?
        get() = labelView.text
        set(value) {
            labelView.text = value
            // Until a date is set, the value reads as the input to tap, as the other fields' hints do.
            dateView.hint = resources.getString(R.string.custom_field_hint_enter, value)
        }

    override var isMandatory: Boolean = false

    override var isBold: Boolean = false

    override var enableInput: Boolean
        get() = isEnabled
        set(value) {
            isEnabled = value
        }

    override var value: FormFieldValue = FormFieldValue.EmptyValue
        set(value) {
            field = value
            dateView.text = (value as? FormFieldValue.StringValue)?.text
            clearError()
        }

    override fun showError(error: String?) {
        errorView.text = error ?: resources.getString(R.string.custom_field_error, label)
        errorView.visibility = View.VISIBLE
    }

    override fun clearError() {
        errorView.visibility = View.GONE
    }

    override fun isValid(): Boolean = !isMandatory || !value.isEmpty()
}
