/*
 * Shows one filter option as a labelled checkbox row, keyed by the option's name, and passes each
 * later checked-state change to onCheckChanged with the option and its new value.
 */
package app.filter2

import adapter.ItemBinder
import android.view.View
import app.binding.CheckBoxLabelBinding
import com.dalteza.fusionapplication.feature.filter.model.FilterOption
import com.london.fenchurch.R

class FilterCheckboxItem<T>(private val filterOption: FilterOption<T>,
                         val onCheckChanged: (
                             FilterOption<T>,
                             Boolean
                         ) -> Unit) : ItemBinder<CheckBoxLabelBinding>() {
    /**
     * Options that share a name also share this key.
     */
    private var itemId: String = filterOption.name
    private val layoutRes = R.layout.row_filter_checkbox

    override val layoutId get() = layoutRes
    override val itemKey get() = itemId

    override fun bindItem(viewBinding: CheckBoxLabelBinding, position: Int) {
        bindCheckbox(viewBinding, position)
    }

    override fun createBinding(view: View) = CheckBoxLabelBinding.bind(view)

    private fun bindCheckbox(binding: CheckBoxLabelBinding, position: Int) = with(binding) {
        // Detach the listener so restoring the checked state does not report a change
        checkBox.setCustomOnCheckedChangeListener(null)

        labelView.text = filterOption.name
        checkBox.isChecked = filterOption.isChecked

        // A tap anywhere on the row clicks the checkbox, so it reaches the same listener.
        root.setOnClickListener { checkBox.performClick() }
        // filterOption.isChecked is not changed here, so a later rebind restores whatever value it
        // still holds.
        checkBox.setCustomOnCheckedChangeListener { _, isChecked ->
            onCheckChanged(filterOption, isChecked)
        }
    }
}
