/*
 * Observable Int character limit for a multi-line text field. Each assignment of 1 or more does
 * three things: it installs a LengthFilter for that limit on the input, it shows the counter, and
 * it adds a MultiLineLengthWatcherSecond built with the same limit. Values below 1 leave the field
 * untouched.
 */
package app.form

import android.text.InputFilter
import android.view.View
import app.text.bold
import app.text.concatSpannable
import app.text.copySpannable
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MultiLineLengthObserver(initialValue: Int, private val view: MultiLineTextFormFieldView) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val value = newValue
        if (value >= 1) {
            // The assignment replaces every filter the input had with this single length filter.
            view.binding.inputView.filters = arrayOf<InputFilter>(
                InputFilter.LengthFilter(
                    value
                )
            )
            view.binding.counterView.visibility = View.VISIBLE
            // For example, with 12 characters typed and a limit of 200, the counter reads "12 /
            // 200", with 12 in bold.
            view.binding.counterView.text =
                bold(view.binding.inputView.text.toString().length.toString()).concatSpannable(" / ")
                    .concatSpannable(copySpannable(value.toString()))
            view.binding.inputView.addTextChangedListener(
                MultiLineLengthWatcherSecond(view, value)
            )
        }
    }
}
