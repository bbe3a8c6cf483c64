package com.dalteza.fusionapplication.customview.formfields

/**
 * One choice of a selection, radio or check-box field: its title (also read as label or name),
 * an optional subtitle, price and maximum quantity, whether it starts selected and whether it can
 * be chosen.
 */
class QuantityPriceOption(
    val id: Int,
    val title: String,
    val subtitle: String?,
    val price: Float?,
    val maxQuantity: Int?,
    var selected: Boolean,
    val enabled: Boolean
) {
    constructor(title: String) : this(0, title, null, null, null, false, true)

    constructor(title: String, selected: Boolean) : this(0, title, null, null, null, selected, true)

    constructor(title: String, subtitle: String?, price: Float?) : this(0, title, subtitle, price, null, false, true)

    constructor(id: Int, title: String, selected: Boolean) : this(id, title, null, null, null, selected, true)

    constructor(id: Int, title: String, subtitle: String?, price: Float?, enabled: Boolean) :
        this(id, title, subtitle, price, null, false, enabled)

    val label: String get() = title
    val name: String get() = title
    val isSelected: Boolean get() = selected
    val isChecked: Boolean get() = selected
}
