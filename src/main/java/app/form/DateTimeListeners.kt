package app.form

import com.dalteza.fusionapplication.customview.formfields.DateTimeInputView
import java.util.Calendar

// Default no-op implementations of the listener callbacks.
fun DateTimeInputView.Listener.onDateTimeSet(dateTime: String) { }

/**
 * Like onDateTimeSet, this accepts its argument and does nothing with it.
 */
fun DateTimeInputView.Listener.onCalendarSet(calendar: Calendar) { }
