/*
 * Horizontal row that inflates its binding layout into itself and shows a label and a response
 * text; bind sets both texts and can be called again to reuse the row.
 */
package app.dallanex.ui

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.binding.ViewOrderingCustomFieldResponseBinding

class KeyValueRow(context: Context) : LinearLayout(context) {
    private val binding: ViewOrderingCustomFieldResponseBinding = ViewOrderingCustomFieldResponseBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    init {
        orientation = HORIZONTAL
    }

    fun bind(label: String, response: String) {
        binding.labelView.text = label
        binding.responseView.text = response
    }
}
