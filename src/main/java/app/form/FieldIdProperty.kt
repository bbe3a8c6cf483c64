/*
 * Property delegate that keeps a string field id and mirrors it onto the owning view's integer id.
 */
package app.form

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * FieldId property delegate.
 */
class FieldIdProperty(private val view: View) : ReadWriteProperty<View, String?> {
    private var fieldId: String? = null

    override fun getValue(thisRef: View, property: KProperty<*>): String? {
        return fieldId
    }

    override fun setValue(thisRef: View, property: KProperty<*>, value: String?) {
        fieldId = value
        // A null id gives 0, and equal strings always give equal view ids.
        view.id = value?.hashCode() ?: 0
    }
}
