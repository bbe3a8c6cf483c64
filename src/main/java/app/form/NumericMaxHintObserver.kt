/*
 * Observable Int maximum for a numeric form field. Each assignment formats custom_field_max with
 * the field label and the value into the max text view. If isMandatory3 is set, it marks the field
 * mandatory again. It then swaps the NumericMaxValidator watching the input.
 */
package app.form

import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView
import com.london.fenchurch.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class NumericMaxHintObserver(
    initialValue: Int,
    private val view: NumericFormFieldView
) : ObservableProperty<Int>(initialValue) {
    /**
     * Holds the watcher added last so the next assignment can detach it first; null until the
     * first assignment.
     */
    private var maxValidator: NumericMaxValidator? = null

    /**
     * Each assignment rewrites the max text and replaces the NumericMaxValidator with one for
     * the new value.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val value = newValue
        view.binding.maxView.text = view.resources.getString(
            R.string.custom_field_max, view.label, value
        )
        if (view.isMandatory3) {
            view.setMandatory(true)
        }
        // Removing before adding keeps a single validator on the input, so only the newest maximum
        // is checked.
        maxValidator?.let { view.binding.inputView.removeTextChangedListener(it) }
        maxValidator = NumericMaxValidator(value, view).also {
            view.binding.inputView.addTextChangedListener(it)
        }
    }
}
