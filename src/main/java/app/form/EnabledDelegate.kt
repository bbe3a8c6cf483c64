/*
 * Boolean property delegate that caches the last value, starting at true, and copies each
 * assignment onto the wrapped view's isEnabled; thisRef is ignored.
 */
package app.form

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class EnabledDelegate(private val view: View) : ReadWriteProperty<View, Boolean> {
    private var enabled = true
    override fun getValue(thisRef: View, property: KProperty<*>): Boolean {
        return enabled
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: Boolean) {
        enabled = value
        view.isEnabled = value
    }
}
