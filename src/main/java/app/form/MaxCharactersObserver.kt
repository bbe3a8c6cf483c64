/*
 * Observable Int that copies each new value to the photo view's field maximumCharacters, but only
 * when it is at least 1; zero and negative values are ignored.
 */
package app.form

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class MaxCharactersObserver(initialValue: Int, private val photoView: PhotoFormFieldView) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val charMax = newValue
        if (charMax >= 1) {
            photoView.binding.fieldView.maximumCharacters = charMax
        }
    }
}
