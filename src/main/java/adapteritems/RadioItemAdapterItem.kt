/*
 * Binds one radio option in an option group and reports a selection to the listener as the group
 * id and option id. The row is greyed out and disabled when the option or the whole product is
 * sold out. The checked listener is cleared at the start of binding and set again at the end, so
 * restoring the checked state does not report a selection. A tap on the row is passed on as a
 * click on the radio button.
 */
package adapteritems

import adapter.ItemBinder
import android.view.View
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.binding.RowMenuOptionRadioBinding
import app.text.colorize
import com.london.fenchurch.R
import listener.AmountChangeListener

data class RadioItemAdapterItem(
    val id: String,
    val groupId: String,
    val name: String,
    val groupName: String,
    val price: String?,
    val cost: Float,
    val isSelected: Boolean,
    val isSoldOut: Boolean,
    val soldOutText: String,
    val isProductSoldOut: Boolean,
    val onRadioItemSelect: AmountChangeListener<String, String>,
) : ItemBinder<RowMenuOptionRadioBinding>() {
    override val layoutId: Int = R.layout.row_menu_option_radio
    override val itemKey: String = id

    override fun bindItem(viewBinding: RowMenuOptionRadioBinding, position: Int) {
        val context = viewBinding.root.context
        // Without this, setChecked below could call a listener left from an earlier bind of this
        // recycled view.
        viewBinding.radioButton.setOnCheckedChangeListener(null)

        viewBinding.radioButtonLabel.text =
            if (isSoldOut || isProductSoldOut)
                name.colorize(ContextCompat.getColor(context, R.color.disabled_text_color))
            else name

        viewBinding.radioButton.setEnabled(!isSoldOut && !isProductSoldOut)
        // Both sold out gives grey sold-out text, product only gives grey price, option only gives
        // red sold-out text, and neither gives the plain price.
        viewBinding.priceView.text =
            if (isProductSoldOut && isSoldOut) soldOutText.colorize(
                ContextCompat.getColor(
                    context, R.color.disabled_text_color
                )
            )
            else if (isProductSoldOut) price?.colorize(ContextCompat.getColor(context, R.color.disabled_text_color))
            else if (isSoldOut) soldOutText.colorize(ContextCompat.getColor(context, R.color.red_warning))
            else price

        // A null price leaves the text empty, so the price view is hidden.
        viewBinding.priceView.visibility =
            if (viewBinding.priceView.text.isNotEmpty()) View.VISIBLE else View.GONE

        // A sold-out option never shows as checked, even when isSelected is true.
        viewBinding.radioButton.setChecked(isSelected && !isSoldOut && !isProductSoldOut)
        // When only the option is sold out, the row stays enabled, and the guard in
        // handleRadioClick stops the tap.
        viewBinding.root.setEnabled(!isProductSoldOut)
        viewBinding.root.setOnClickListener { view -> handleRadioClick(viewBinding, view) }
        viewBinding.radioButton.setOnCheckedChangeListener(::handleRadioChecked)
    }

    override fun createBinding(view: View): RowMenuOptionRadioBinding {
        return RowMenuOptionRadioBinding.bind(view)
    }

    private fun handleRadioClick(viewBinding: RowMenuOptionRadioBinding, view: View) {
        if (!isSoldOut && !isProductSoldOut) {
            // Clicking a radio button that is already checked leaves it checked, so the callback
            // fires only when the state changes.
            viewBinding.radioButton.performClick()
        }
    }

    private fun handleRadioChecked(radioButton: CompoundButton, isChecked: Boolean) {
        // isChecked is ignored, so any state change while the listener is attached reports this
        // option.
        onRadioItemSelect.invoke(groupId, id)
    }
}
