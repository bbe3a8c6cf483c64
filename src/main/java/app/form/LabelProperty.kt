/*
 * Backs a view's label property: setting it stores the text and shows it, and reading it returns
 * the stored text.
 */
package app.form

import android.view.View
import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A form field's label, shown in its label view.
 */
class LabelProperty(private val labelView: TextView) : ReadWriteProperty<View, CharSequence?> {
    /**
     * Reads return this copy, so text set on labelView directly is not seen.
     */
    private var text: CharSequence? = null

    override fun getValue(thisRef: View, property: KProperty<*>): CharSequence? {
        return text
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: CharSequence?) {
        text = value
        labelView.text = value
    }
}
