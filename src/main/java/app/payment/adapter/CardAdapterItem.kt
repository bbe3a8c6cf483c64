/*
 * Adapter row for one saved card. It shows the brand icon, expiry and last four digits, with a
 * coloured default suffix when isDefault is true. A tap passes itemId back through onCardClicked,
 * and a badge shows only when isSelected is true.
 */
package app.payment.adapter

import adapter.ItemBinder
import android.view.View
import app.binding.CreditCardItemBinding
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import app.text.show
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.london.fenchurch.R
import listener.RowClickListener

data class CardAdapterItem(
    private var itemId: String,
    val brand: String,
    val last4: String,
    val expDate: String,
    val isDefault: Boolean,
    private val isSelected: Boolean,
    val onCardClicked: RowClickListener<String>
) : ItemBinder<CreditCardItemBinding>() {

    private val layoutRes = R.layout.row_select_credit_card

    /**
     * itemId is both the row key and the value a tap reports.
     */
    override val itemKey: String get() {
        return itemId
    }

    override fun bindItem(viewBinding: CreditCardItemBinding, position: Int) {
        viewBinding.root.context.let { context ->
            viewBinding.creditCardIcon.setImageDrawable(ShortcutAndNavUtils.getCardIcon(brand, context))
            viewBinding.cardExpiryLabel.text = expDate
            // itemKey is read when the tap happens, so the listener reports the itemId held at
            // that time.
            viewBinding.root.setOnClickListener { onCardClicked.invoke(itemKey) }
            // Example: last4 "4242" with isDefault true gives "4242" followed by the card_default
            // string in status_complete colour; with false it gives just "4242".
            viewBinding.cardDigitsLabel.text =
                if (isDefault) {
                    copySpannable(last4).concatSpannable(
                        colorize(
                            context.getColor(R.color.status_complete),
                            context.resources.getString(R.string.card_default)
                        )
                    )

                } else copySpannable(last4)

        }

        // Both branches set visibility, so the badge depends only on isSelected and not on the
        // view's earlier state.
        if (isSelected) {
            viewBinding.selectedBadge.show()
        } else viewBinding.selectedBadge.visibility = View.GONE

    }

    override val layoutId: Int get() {
        return layoutRes
    }

    override fun createBinding(view: View): CreditCardItemBinding {
        return CreditCardItemBinding.bind(view)
    }
}
