package com.dalteza.fusionapplication.customview.formfields

import android.app.DatePickerDialog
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
import java.util.Calendar
import java.util.Locale

/**
 * A form field that picks a day and then a time of that day; its value is "yyyy-MM-dd HH:mm".
 * The days can be limited to a list and to a notice period from today, the times to a "HH:mm"
 * range. A pick outside those limits shows the field's error and keeps the old value.
 */
class DateTimeInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), FormField {

    interface Listener {
        /** The day and time were picked ("yyyy-MM-dd HH:mm"). */
        fun onDateTimeSelected(dateTime: String) {}

        /** A day was picked; the time is asked next. */
        fun onCalendarSelected(calendar: Calendar) {}
    }

    private val labelView = TextView(context)
    private val inputView = TextView(context)
    private val warningView = InfoLabelView(context)

    private var fragmentManager: FragmentManager? = null
    private var listener: Listener? = null
    private var selectableDays: List<Calendar> = emptyList()
    private var maxDateNotice = 0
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
            inputView.text = (value as? FormFieldValue.StringValue)?.text
        }

    init {
        orientation = VERTICAL
        addView(labelView)
        addView(inputView)
        addView(warningView)
        warningView.state = InfoLabelView.State.ERROR
        warningView.visibility = View.GONE
        isMandatory = true
        inputView.setOnClickListener { pickDate() }
    }

    /** The manager of the screen that hosts the pickers; none opens once its state is saved. */
    fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** The days that can be picked; an empty list allows every day. */
    fun setSelectableDays(days: Array<Calendar>) {
        selectableDays = days.toList()
    }

    /** How many days ahead of today can be picked at most; 0 sets no limit. */
    fun setMaxDateNotice(days: Int) {
        maxDateNotice = days
    }

    fun setTimeFrom(time: String?) {
        timeFrom = time
    }

    fun setTimeTo(time: String?) {
        timeTo = time
    }

    private fun pickDate() {
        if (!enableInput || fragmentManager?.isStateSaved == true) return
        val today = Calendar.getInstance()
        val dialog = DatePickerDialog(context, { _, year, month, day ->
            val picked = Calendar.getInstance().apply { set(year, month, day) }
            if (isSelectable(picked)) {
                listener?.onCalendarSelected(picked)
                pickTime(picked)
            } else {
                showError(null)
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        selectableDays.minByOrNull { it.timeInMillis }?.let { dialog.datePicker.minDate = it.timeInMillis }
        latestDay()?.let { dialog.datePicker.maxDate = it.timeInMillis }
        dialog.show()
    }

    private fun latestDay(): Calendar? {
        val notice = if (maxDateNotice > 0) Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, maxDateNotice) } else null
        val last = selectableDays.maxByOrNull { it.timeInMillis }
        return listOfNotNull(notice, last).minByOrNull { it.timeInMillis }
    }

    private fun isSelectable(day: Calendar): Boolean {
        val latest = latestDay()
        if (latest != null && day.after(latest) && !sameDay(day, latest)) return false
        return selectableDays.isEmpty() || selectableDays.any { sameDay(it, day) }
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private fun pickTime(day: Calendar) {
        val start = (timeFrom ?: "00:00").split(":")
        TimePickerDialog(context, { _, hour, minute ->
            val time = String.format(Locale.ROOT, "%02d:%02d", hour, minute)
            if (timeFrom != null && time < timeFrom!! || timeTo != null && time > timeTo!!) {
                showError(null)
            } else {
                value = FormFieldValue.StringValue(
                    String.format(Locale.ROOT, "%04d-%02d-%02d %s", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), time)
                )
                clearError()
                listener?.onDateTimeSelected((value as FormFieldValue.StringValue).text)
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
