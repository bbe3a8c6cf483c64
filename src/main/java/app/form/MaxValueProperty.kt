package app.form

import kotlin.properties.ObservableProperty

/**
 * The most rows a QuantityOptionsField lets be checked at once (0 or less: no limit); the field
 * reads it each time a row changes.
 */
class MaxValueProperty(initialValue: Any?, value: Int, private val field: QuantityOptionsField) :
    ObservableProperty<Int>(value)
