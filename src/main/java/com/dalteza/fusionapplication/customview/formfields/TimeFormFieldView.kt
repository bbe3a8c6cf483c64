/*
 * Shows a time value in a tappable text view and opens a 24-hour TimePickerDialog that starts at
 * timeFrom, or at midnight when there is none. The picked hour and minute are padded to "HH:mm"
 * and checked against the bounds by plain string comparison. That comparison orders times
 * correctly because both sides have two-digit fields. An accepted pick becomes the value and
 * clears any error; a refused one shows the error and leaves the value as it was.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.form.BoldProperty
import app.form.EnabledDelegate
import app.form.FieldIdProperty
import app.form.FormField
import app.form.LabelProperty
import app.form.MandatoryLabelProperty
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.london.fenchurch.R
import java.util.Locale

/**
 * A form field that picks a time of day within a "HH:mm" range; its value is "HH:mm". A pick
 * outside the range shows the field's error and keeps the old value.
 */
class TimeFormFieldView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FormField {

    private val labelView = TextView(context)
    private val inputView = TextView(context)
    private val warningView = InfoLabelView(context)

    private var fragmentManager: FragmentManager? = null
    /**
     * Inclusive bounds in "HH:mm"; null leaves that side open. timeFrom is also split on the colon
     * to place the picker, so it needs two numeric parts.
     */
    private var timeFrom: String? = null
    private var timeTo: String? = null

    override var fieldId: String? by FieldIdProperty(this)
    override var label: CharSequence? by LabelProperty(labelView)
    override var isMandatory: Boolean by MandatoryLabelProperty(labelView)
    override var isBold: Boolean by BoldProperty(labelView)
    override var enableInput: Boolean by EnabledDelegate(inputView)

    override var value: FormFieldValue = FormFieldValue.EmptyValue
        set(value) {
            field = value
            // Only a StringValue shows text; EmptyValue or any other kind clears the input.
            inputView.text = (value as? FormFieldValue.StringValue)?.text
        }

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(inputView)
        addView(warningView)
        warningView.state = InfoLabelView.State.ERROR
        warningView.visibility = View.GONE
        // Mandatory by default, so isValid fails on an empty value until a caller turns this off.
        isMandatory = true
        inputView.setOnClickListener { pickTime() }
    }

    /** The manager of the screen that hosts the picker; none opens once its state is saved. */
    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun setTimeFrom(time: String?) {
        timeFrom = time
    }

    fun setTimeTo(time: String?) {
        timeTo = time
    }

    private fun pickTime() {
        // A missing manager passes this check, so the dialog still opens.
        if (!enableInput || fragmentManager?.isStateSaved == true) return
        val start = (timeFrom ?: "00:00").split(":")
        TimePickerDialog(context, { _, hour, minute ->
            val time = String.format(Locale.ROOT, "%02d:%02d", hour, minute)
            // && binds tighter than ||. With "08:30" to "17:00", a pick of 8:05 gives "08:05",
            // which sorts before "08:30" and is refused; 17:00 equals the upper bound and is
            // accepted.
            if (timeFrom != null && time < timeFrom!! || timeTo != null && time > timeTo!!) {
                showError(null)
            } else {
                value = FormFieldValue.StringValue(time)
                clearError()
            }
        }, start[0].toInt(), start[1].toInt(), true).show()
    }

    override fun showError(error: String?) {
        warningView.label = error ?: resources.getString(R.string.custom_field_error, label ?: "")
        warningView.visibility = View.VISIBLE
        inputView.setTextColor(ContextCompat.getColor(context, R.color.error_text))
    }

    override fun clearError() {
        warningView.visibility = View.GONE
        inputView.setTextColor(ContextCompat.getColor(context, R.color.text_color))
    }

    override fun isValid(): Boolean = !isMandatory || !value.isEmpty()
}
