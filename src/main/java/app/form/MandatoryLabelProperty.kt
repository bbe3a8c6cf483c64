/*
 * Delegate that marks a label as mandatory by appending an asterisk in the error color to its
 * text, and strips the asterisk when turned off.
 */
package app.form

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.london.fenchurch.R
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Mandatory label property delegate.
 */
class MandatoryLabelProperty(private val labelView: TextView) : ReadWriteProperty<View, Boolean> {
    private var mandatory = false

    override fun getValue(thisRef: View, property: KProperty<*>): Boolean {
        return mandatory
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: Boolean) {
        mandatory = value
        // Any trailing asterisk is removed first so repeated sets don't stack; for example,
        // "Name*" set to true stays "Name*". The color is resolved from the owning view's context.
        labelView.text = if (value) copySpannable(labelView.text.toString().removeSuffix("*")).concatSpannable(colorize(ContextCompat.getColor(thisRef.context,
            R.color.error_text), "*")) else copySpannable (labelView.text.toString().removeSuffix("*"))
    }
}
