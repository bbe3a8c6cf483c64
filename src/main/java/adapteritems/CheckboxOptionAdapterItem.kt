/*
 * Binds one checkbox row of an option group. It greys the label and swaps the price for sold-out
 * text depending on whether the option, the whole product, or both are sold out. Taps on the row
 * are forwarded to the checkbox only while both flags are false. Checkbox changes report just the
 * option id, so the caller works out the new selection.
 */
package adapteritems

import adapter.ItemBinder
import android.text.SpannableString
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CheckBoxItemBinding
import com.london.fenchurch.R
import app.text.colorize
import app.text.formatCurrency
import app.text.hasText

data class CheckboxOptionAdapterItem(
    val groupId: String,
    val groupName: String,
    val id: String,
    val name: String,
    val cost: Float,
    val isSelected: Boolean,
    val isSoldOut: Boolean,
    val soldOutText: String,
    val currencySymbol: String,
    val isProductSoldOut: Boolean,
    val onCheckChanged: (String) -> Unit
) : ItemBinder<CheckBoxItemBinding>() {

    override val layoutId: Int = R.layout.row_menu_option_checkbox

    override val itemKey: String = id

    override fun createBinding(itemView: View): CheckBoxItemBinding = CheckBoxItemBinding.bind(itemView)

    override fun bindView(viewBinding: CheckBoxItemBinding, position: Int) {
        val context = viewBinding.root.context
        // Detached here and reattached as the last step, so setting isChecked below happens while
        // no listener is attached.
        viewBinding.checkBox.setCustomOnCheckedChangeListener(null)
        viewBinding.checkBoxLabel.text = when (this.isSoldOut || this.isProductSoldOut) {
            true -> {
                this.name.colorize(ContextCompat.getColor(context, R.color.disabled_text_color))
            }
            false -> this.name
        }
        // A stored selection is shown unchecked while either sold-out flag is set.
        viewBinding.checkBox.isChecked = this.isSelected && (!this.isSoldOut && !this.isProductSoldOut)
        viewBinding.root.isEnabled = !this.isProductSoldOut
        viewBinding.checkBox.isEnabled = !this.isSoldOut && !this.isProductSoldOut
        // Case order matters. Both flags give grey sold-out text, product only gives a grey price,
        // option only gives red sold-out text, and neither gives the plain price.
        val bottomText: SpannableString = when {
            isProductSoldOut && isSoldOut -> this.soldOutText.colorize(ContextCompat.getColor(context, R.color.disabled_text_color))
            this.isProductSoldOut -> this.cost.formatCurrency(currencySymbol).colorize(ContextCompat.getColor(context, R.color.disabled_text_color))
            this.isSoldOut -> this.soldOutText.colorize(ContextCompat.getColor(context, R.color.red_warning))
            else -> SpannableString(this.cost.formatCurrency(currencySymbol))
        }
        viewBinding.priceView.text = bottomText
        // Hidden when the chosen text, such as an empty soldOutText, has no text according to
        // hasText.
        viewBinding.priceView.visibility = if (bottomText.toString().hasText()) View.VISIBLE else View.GONE
        viewBinding.root.setOnClickListener {
            if (!isSoldOut && !isProductSoldOut) {
                viewBinding.checkBox.performClick()
            }
        }
        viewBinding.checkBox.setCustomOnCheckedChangeListener { _, _ ->
            onCheckChanged.invoke(id)
        }
    }
}
