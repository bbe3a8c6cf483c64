/*
 * Observable Int photo limit for a photo form field. An assignment only has an effect while the
 * view's max is positive. It then writes the max text from the label and the new value, and
 * re-marks the view mandatory when shouldBeMandatory allows. It also picks the singular or plural
 * add-button text.
 */
package app.form

import com.london.fenchurch.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PhotoCountObserver(initialValue: Int, private val photoView: PhotoFormFieldView) :
    ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        val max = newValue
        if (photoView.max > 0) {
            photoView.binding.maxText.text = photoView.resources.getString(
                R.string.custom_field_max, photoView.label, max
            )
            if (photoView.shouldBeMandatory()) {
                photoView.setMandatory(true)
            }
            // Exactly 1 gives custom_field_add_photo; any other value, 0 included, gives
            // custom_field_add_photos.
            photoView.binding.addButton.text = if (max == 1) photoView.resources.getString(R.string.custom_field_add_photo) else photoView.resources.getString(
                R.string.custom_field_add_photos
            )
        }
    }
}
