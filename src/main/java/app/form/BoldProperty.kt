/*
 * Backs a view's Boolean property with a label: setting it restyles the label's current typeface
 * as bold or normal.
 */
package app.form

import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A form field's bold flag: shows the label in bold or in the normal style.
 */
class BoldProperty(private val labelView: TextView) : ReadWriteProperty<View, Boolean> {
    /**
     * Starts false whatever the label's style, and getValue returns this cached flag rather than
     * reading the view.
     */
    private var bold = false

    override fun getValue(thisRef: View, property: KProperty<*>): Boolean {
        return bold
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: Boolean) {
        bold = value
        labelView.setTypeface(labelView.typeface, if (value) Typeface.BOLD else Typeface.NORMAL)
    }
}
