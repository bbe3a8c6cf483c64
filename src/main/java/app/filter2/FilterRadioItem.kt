/*
 * Shows one filter option as a labelled radio button row, keyed by the option's name, and passes
 * the option to onRadioItemSelect when the button's checked state changes.
 */
package app.filter2

import adapter.ItemBinder
import android.view.View
import app.binding.RadioOptionBinding
import com.dalteza.fusionapplication.feature.filter.model.FilterOption
import com.london.fenchurch.R

class FilterRadioItem<T>(private val filterOption: FilterOption<T>,
                      val onRadioItemSelect: (FilterOption<T>) -> Unit)
    : ItemBinder<RadioOptionBinding>() {
    private var itemId: String = filterOption.name
    private val layoutRes = R.layout.row_filter_radio

    override val itemKey get() = itemId
    override val layoutId get() = layoutRes

    override fun bindItem(viewBinding: RadioOptionBinding, position: Int) {
        bindRadio(viewBinding, position)
    }

    override fun createBinding(view: View) = RadioOptionBinding.bind(view)

    private fun bindRadio(binding: RadioOptionBinding, position: Int) = with(binding) {
        // Detach the listener so restoring the checked state does not report a selection
        radioButton.setOnCheckedChangeListener(null)

        labelView.text = filterOption.name
        radioButton.isChecked = filterOption.isChecked

        // Row taps click the radio button; clicking a RadioButton that is already checked leaves
        // it checked, so no callback follows.
        root.setOnClickListener { radioButton.performClick() }
        // The checked flag is discarded, and only the option itself is passed on.
        radioButton.setOnCheckedChangeListener { _, _ ->
            onRadioItemSelect(filterOption)
        }
    }
}
