/*
 * Turns quantity changes from a quantity-price control into a selection field's value: each change
 * clears any visible warning, marks the field selected and stores the option text.
 */
package com.dalteza.fusionapplication.customview.formfields

import android.view.View
import app.binding.SelectionInputFieldBinding

class SelectionOptionListener internal constructor(private val binding: SelectionInputFieldBinding, private val selectionView: SelectionFormFieldView)
    : QuantityPriceView.QuantityChangeListener {

    override fun onQuantityChanged(quantity: Int) {
        if (binding.warningLabelView.visibility == View.VISIBLE) {
            selectionView.clearError()
        }
        selectionView.wasSelected = true
        // Example: option text "Large" with quantity 3 becomes SelectionValue(Pair("Large", 3)).
        selectionView.value = FormFieldValue.SelectionValue(Pair(binding.input.text.toString(), quantity))
    }
}
