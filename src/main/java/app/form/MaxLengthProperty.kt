/*
 * Observable delegate that, when set to a positive limit, caps a multi-line field's input length
 * and shows a counter of current length against that limit.
 */
package app.form

import android.text.InputFilter
import android.view.View
import com.dalteza.fusionapplication.customview.formfields.MultiLineTextFormFieldView
import app.text.bold
import app.text.concatSpannable
import app.text.copySpannable
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Max length property delegate.
 */
class MaxLengthProperty(private val initialValue: Any?, value: Int, private val view: MultiLineTextFormFieldView) : ObservableProperty<Int>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // Values below 1 leave the existing filters, counter and text watchers untouched.
        if (newValue >= 1) {
            view.binding.inputView.filters = arrayOf(InputFilter.LengthFilter(newValue))
            view.binding.counterView.visibility = View.VISIBLE
            // The counter shows the current length in bold over the limit, for example "12 / 200".
            view.binding.counterView.text = bold(view.binding.inputView.text.length.toString()).concatSpannable(" / ").concatSpannable(copySpannable(newValue.toString()))
            view.binding.inputView.addTextChangedListener(MultiLineLengthWatcher(view, newValue))
        }
    }
}
