/*
 * Adapts one selectable option to a checkbox row in a list adapter. bindItem fills the row, and
 * each check change reports this item's key and new state to onSelect.
 */
package com.dalteza.fusionapplication.customview.multiselect

import adapter.ItemBinder
import android.view.View
import app.binding.CheckBoxLabelBinding
import com.london.fenchurch.R

class CheckboxItem(
    private var itemId: String,
    val title: String,
    val checked: Boolean,
    val onSelect: (String, Boolean) -> Unit
) : ItemBinder<CheckBoxLabelBinding>() {

    override fun bindItem(viewBinding: CheckBoxLabelBinding, position: Int) {
        // The old listener is removed before isChecked is set, so a reused row does not report a
        // change to this item when only its old state is replaced.
        viewBinding.checkBox.setCustomOnCheckedChangeListener(null)
        viewBinding.labelView.text = title
        viewBinding.checkBox.isChecked = checked
        // A tap anywhere on the row clicks the checkbox, which toggles it and runs the listener
        // set below.
        viewBinding.root.setOnClickListener {
            viewBinding.checkBox.performClick()
        }
        viewBinding.checkBox.setCustomOnCheckedChangeListener { _, toggled ->
            onSelect(itemKey, toggled)
        }
    }

    override val itemKey: String get() = itemId

    override val layoutId: Int get() = R.layout.row_filter_checkbox

    override fun createBinding(view: View): CheckBoxLabelBinding = CheckBoxLabelBinding.bind(view)
}
