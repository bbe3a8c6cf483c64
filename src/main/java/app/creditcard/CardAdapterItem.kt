/*
 * Binds one saved payment card into a list row: brand icon, expiry, last four digits, and a
 * coloured default marker when the card is the default. All taps end in the single onCardClicked
 * callback, but isEditable decides where they come from. Editable cards show the more button,
 * while non-editable cards make the whole row clickable. bindView sets every text, visibility and
 * listener on each call, so nothing from an earlier bind of the same binding carries over.
 */
package app.creditcard

import adapter.ItemBinder
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.binding.CardItemBinding
import app.text.colorize
import app.text.concatSpannable
import app.text.copySpannable
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.london.fenchurch.R

data class CardAdapterItem(
    private val itemId: String,
    val brand: String,
    val last4: String,
    val expDate: String,
    val isDefault: Boolean,
    val isEditable: Boolean,
    val onCardClicked: () -> Unit
) : ItemBinder<CardItemBinding>() {

    /**
     * The constructor id stays private and is exposed to the list only through this key.
     */
    override val itemKey: String
        get() = itemId

    @LayoutRes
    override val layoutId: Int = R.layout.row_credit_card

    private fun onMoreClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onCardClicked()
    }

    private fun onCardRootClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onCardClicked()
    }

    override fun bindView(viewBinding: CardItemBinding, position: Int) {
        viewBinding.apply {
            val context = root.context

            creditCardIcon.setImageDrawable(ShortcutAndNavUtils.getCardIcon(brand, context))
            cardExpiryLabel.setText(expDate)

            moreBtn.isVisible = isEditable
            moreBtn.setOnClickListener(::onMoreClicked)
            // Widens the more button's touch target by 16 dp, converted to pixels for this
            // context, with root passed in alongside the button.
            ExternalLinkUtils.expandTouchArea(root, moreBtn, AppUiUtils.dpToPx(16f, context))

            // A non-editable card reacts to taps on the whole row
            if (!isEditable) {
                root.setOnClickListener(::onCardRootClicked)
            } else {
                // Editable rows clear the row listener so that a listener set by an earlier
                // non-editable bind of this binding does not linger.
                root.setOnClickListener(null)
            }

            // For the default card the digits are followed by the card_default string tinted with
            // status_complete, so last4 4242 reads as 4242 plus that tinted label; other cards
            // show only the digits.
            cardDigitsLabel.text = if (isDefault) {
                last4.copySpannable().concatSpannable(
                    context.resources.getString(R.string.card_default)
                        .colorize(foreground = context.getColor(R.color.status_complete))
                )
            } else {
                last4.copySpannable()
            }
        }
    }

    override fun createBinding(view: View): CardItemBinding {
        return CardItemBinding.bind(view)
    }

}
