/*
 * Observable nullable String that, after each assignment, pushes the new value, null included,
 * onto the photo view's inner field label.
 */
package app.form

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class LabelObserver(initialValue: String?, private val photoView: PhotoFormFieldView) :
    ObservableProperty<String?>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: String?, newValue: String?) {

        photoView.binding.fieldView.label = newValue
    }
}
