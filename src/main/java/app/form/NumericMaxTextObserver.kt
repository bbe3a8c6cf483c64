/*
 * Observable Int maximum for a numeric form field that works like the hint observer but uses
 * NumericMaxValidatorSecond. Each assignment writes the formatted max text and, when isMandatory3
 * is set, re-marks the field mandatory. It then replaces the one text watcher it owns on the
 * input.
 */
package app.form

import com.dalteza.fusionapplication.customview.formfields.NumericFormFieldView
import com.london.fenchurch.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class NumericMaxTextObserver(initialValue: Int, private val view: NumericFormFieldView) :
    ObservableProperty<Int>(initialValue) {
    /**
     * Watcher installed by the previous assignment; null before the first one, so nothing is
     * removed then.
     */
    private var currentValidator: NumericMaxValidatorSecond? = null

    /**
     * Each assignment rewrites the max text and replaces the NumericMaxValidatorSecond with one for the new
     * value.
     */
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val value = newValue
        view.binding.maxView.text = view.resources.getString(
            R.string.custom_field_max, view.label, value
        )
        if (view.isMandatory3) {
            view.setMandatory(true)
        }
        // Detaching first means repeated assignments, such as 10 then 20, leave only the validator
        // for 20 attached.
        currentValidator?.let { view.binding.inputView.removeTextChangedListener(it) }
        val validator = NumericMaxValidatorSecond(value, view)
        currentValidator = validator
        view.binding.inputView.addTextChangedListener(
            validator
        )
    }
}
