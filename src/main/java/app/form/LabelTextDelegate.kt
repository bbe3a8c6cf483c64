/*
 * Property delegate for a view's label text. It caches the value and shows it on the label
 * TextView. When an input EditText is present, it also rebuilds the input's hint by formatting the
 * hintId string resource with the new label as its argument.
 */
package app.form

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LabelTextDelegate(
    private val labelView: TextView,
    private val inputView: EditText?,
    @param:StringRes private val hintId: Int
) : ReadWriteProperty<View, CharSequence?> {
    private var text: CharSequence? = null
    override fun getValue(thisRef: View, property: KProperty<*>): CharSequence? {
        return text
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: CharSequence?) {
        text = value

        labelView.text = value
        if (inputView != null)
            // The hint is resolved through the owning view's resources each time, so it always
            // follows the latest label.
            inputView.hint = thisRef.resources.getString(hintId, value)
    }
}
