/*
 * Draws one addon row of the cart from its fields. bindItem casts the generic binding and passes
 * it to bindContent, which sets three parts in turn. The title is styled by removal, stock and
 * count, and the status label appears only when the addon is out of stock. The line total is
 * styled by stock, count and price change, with an arrow for the direction of the change. Tapping
 * the title reports uniqueProductId to onAddonClicked.
 */
package app.cart.addon

import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CartAddonBinding as AddonBinding
import app.text.bold
import app.text.colorize
import app.text.formatCurrency
import app.text.setDrawables
import app.text.strikethrough
import listener.RowClickListener
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import androidx.viewbinding.ViewBinding

data class CartAddonAdapterItem(
    override val id: String,
    override val uniqueProductId: String,
    override val categoryId: String,
    override val categoryName: String?,
    override val name: String?,
    override val productCount: Int,
    override val cost: Float,
    override val currencySymbol: String,
    override val type: SelectType,
    override val isOutOfStock: Boolean,
    override val isParentProductOutOfStock: Boolean,
    override val isParentProductRemoved: Boolean,
    override val priceChange: Float,
    override val isRequired: Boolean,
    override val onAddonClicked: RowClickListener<String>
) : BaseAddonItem<ViewBinding>(
    id,
    uniqueProductId,
    categoryId,
    categoryName,
    name,
    productCount,
    cost,
    currencySymbol,
    type,
    isOutOfStock,
    isParentProductOutOfStock,
    isParentProductRemoved,
    priceChange,
    isRequired,
    onAddonClicked
) {
    private val viewKey = id
    /**
     * The key comes from id alone, so two items with the same id share a key even if their other
     * fields differ.
     */
    override val itemKey get() = viewKey
    override val layoutId: Int get() = R.layout.row_cart_addon
    override fun bindItem(viewBinding: ViewBinding, position: Int) {
        bindContent(viewBinding as AddonBinding, position)
    }

    fun bindContent(viewBinding: AddonBinding, pos: Int) {
        val context = viewBinding.root.context
        // A null name or category is concatenated as the text "null". For example, "Cheese" and
        // "Extras" give "Cheese (Extras)".
        val title = name + " (" + categoryName + ")"
        val titleLabel = viewBinding.titleLabel
        // Unavailable addons are greyed out, removed ones are struck through
        titleLabel.text = when {
            // This grey strikethrough needs both flags. A removed parent that is still in stock
            // falls through, so with a count of 0 its title is only struck through.
            isParentProductRemoved && isParentProductOutOfStock -> title.strikethrough().colorize(
                foreground = ContextCompat.getColor(context, R.color.button_disabled)
            )
            !isParentProductOutOfStock && !isOutOfStock -> {
                when (productCount) {
                    0 -> title.strikethrough()
                    else -> title
                }
            }
            else -> title.colorize(
                foreground = ContextCompat.getColor(context, R.color.button_disabled)
            )
        }
        titleLabel.setOnClickListener {
            onAddonClicked.invoke(uniqueProductId)
        }
        val statusLabel = viewBinding.addonStatus
        statusLabel.visibility = if (isOutOfStock) View.VISIBLE else View.GONE
        // The line total is unit cost times count. For example, 1.5 × 3 = 4.5, and a count of 0
        // gives a zero total, which is struck through below.
        val amounText = (cost * productCount).formatCurrency(currencySymbol)
        val costLabel = viewBinding.costLabel
        costLabel.text = when {
            // Unlike the title, either out-of-stock flag alone greys the cost, whether or not the
            // parent was removed.
            isParentProductOutOfStock || isOutOfStock -> amounText.strikethrough().colorize(
                foreground = ContextCompat.getColor(context, R.color.button_disabled)
            )
            else -> {
                when {
                    productCount == 0 -> amounText.strikethrough()
                    // Bold only when the addon and parent are in stock, the count is nonzero and
                    // the price has changed.
                    priceChange != 0.0f -> amounText.bold()
                    else -> amounText
                }
            }
        }

        // Converts 6 dp to pixels for the screen density, which spaces the arrow from the text.
        costLabel.compoundDrawablePadding = AppUiUtils.dpToPx(6.0f, context).toInt()
        // The arrow points down for a price drop and up for a rise. With zero change the drawable
        // is cleared.
        when {
            priceChange < 0 -> costLabel.setDrawables(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_arrow_down,
                )
            )
            priceChange > 0 -> costLabel.setDrawables(
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_arrow_up,
                )
            )
            else -> costLabel.setDrawables(null)
        }
        
    }

    override fun createBinding(view: View): AddonBinding = AddonBinding.bind(view)

}
