/*
 * Renders one cart product row, switching between a read-only view and an editing view by
 * isEditing. bindItem styles the name and price from stock, removal and count flags, and in
 * editing mode wires the minus and plus buttons to onAmountChanged and the remove label to
 * onRemoveProductClicked, each keyed by uniqueId. The row's addon binders are shown in a nested
 * ItemAdapter, and a warning appears when any required addon is out of stock.
 */
package app.cart.addon

import adapter.ItemAdapter
import adapter.ItemBinder
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.CartProductBinding
import app.text.bold
import app.text.colorize
import app.text.formatCurrency
import app.text.setDrawables
import app.text.strikethrough
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.london.fenchurch.R
import listener.RowClickListener
import listener.AmountChangeListener
import kotlin.math.max

data class CartProductAdapterItem(
    val uniqueId: String,
    val id: String,
    val name: String,
    val count: Int,
    val productBaseCost: Float,
    val productCost: Float,
    val currencySymbol: String,
    val addons: List<ItemBinder<*>>,
    val priceChange: Float = 0f,
    val isRemoved: Boolean = false,
    val isOutOfStock: Boolean = false,
    val isEditing: Boolean = false,
    val onProductClicked: RowClickListener<CartProductAdapterItem>,
    val onAmountChanged: AmountChangeListener<String, Int>,
    val onRemoveProductClicked: RowClickListener<String>
) : ItemBinder<CartProductBinding>() {

    override val layoutId: Int = R.layout.row_ordering_cart_product

    override fun createBinding(view: View): CartProductBinding = CartProductBinding.bind(view)

    override fun bindItem(viewBinding: CartProductBinding, position: Int) {
        val context = viewBinding.root.context
        val resources = viewBinding.root.resources

        with(viewBinding) {
            // Out of stock is checked before a zero count: a removed sold-out product is greyed
            // and struck through, a sold-out one is only greyed, and a zero count is only struck
            // through.
            productName.text = when {
                isOutOfStock && isRemoved -> name
                    .strikethrough()
                    .colorize(ContextCompat.getColor(context, R.color.button_disabled))
                isOutOfStock -> name
                    .colorize(ContextCompat.getColor(context, R.color.button_disabled))
                count == 0 -> name
                    .strikethrough()
                else -> name
            }

            // Tapping the name opens the product only outside editing mode.
            productName.setOnClickListener { if (!isEditing) onProductClicked(this@CartProductAdapterItem) }

            if (isEditing) {
                countLabel.text = count.toString()

                // Enlarge the tap area of the small count buttons
                ExternalLinkUtils.expandTouchArea(root, removeBtn, AppUiUtils.dpToPx(16f, context))
                ExternalLinkUtils.expandTouchArea(root, addBtn, AppUiUtils.dpToPx(16f, context))

                removeBtn.visibility = if (isOutOfStock) View.GONE else View.VISIBLE
                addBtn.visibility = if (isOutOfStock) View.GONE else View.VISIBLE

                countLabel.visibility = if (isOutOfStock) View.GONE else View.VISIBLE

                removeBtn.setOnClickListener {
                    // Clamps at zero, so with count 0 the minus button reports 0 again rather than
                    // -1.
                    val newAmount = max(count - 1, 0)
                    // count is an immutable property read by this closure, so repeated taps before
                    // a new item is bound all start from the same value: with count 3, two minus
                    // taps each report 2.
                    countLabel.text = newAmount.toString()
                    onAmountChanged(uniqueId, newAmount)
                }

                addBtn.setOnClickListener {
                    // No upper limit is applied here; with count 3 each plus tap reports 4 until
                    // the row is bound again.
                    val newAmount = count + 1
                    countLabel.text = newAmount.toString()
                    onAmountChanged(uniqueId, newAmount)
                }

                // Grey when already removed and red otherwise; the label shows only for sold-out
                // products, and tapping it does nothing once the product is removed.
                removeProductLabel.text = if (isRemoved) resources.getString(R.string.ordering_remove)
                    .colorize(ContextCompat.getColor(context, R.color.button_disabled)) else resources.getString(R.string.ordering_remove)
                    .colorize(ContextCompat.getColor(context, R.color.red_warning))
                removeProductLabel.visibility = if (isOutOfStock) View.VISIBLE else View.GONE

                removeProductLabel.setOnClickListener { if (!isRemoved) onRemoveProductClicked(uniqueId) }
            }

            // Outside editing the plain count text shows; in editing the count controls container
            // takes its place.
            productCount.visibility = if (isEditing) View.GONE else View.VISIBLE
            updateCountContainer.visibility = if (isEditing) View.VISIBLE else View.GONE

            if (!isEditing) {
                // A sold-out product shows a red semi-bold sold-out label in place of the usual
                // "x3" style count.
                val countUnit = if (isOutOfStock) {
                    productCount.setCustomTypeFace(resources.getString(R.string.semi_bold))
                    resources.getString(R.string.ordering_sold_out)
                        .colorize(ContextCompat.getColor(context, R.color.red_warning))
                } else {
                    productCount.setCustomTypeFace(resources.getString(R.string.regular))
                    "x$count"
                }
                productCount.text = countUnit
            }

            // Unit base cost times count, but never less than one unit, so a zero-count row still
            // shows a price. Base 2.50 with count 3 gives 7.50; with count 0 it gives 2.50, which
            // is then struck through.
            val totalPrice = (productBaseCost * max(1, count)).formatCurrency(currencySymbol)
            productPrice.text = when {
                isOutOfStock -> totalPrice
                    .strikethrough()
                    .colorize(ContextCompat.getColor(context, R.color.button_disabled))
                count == 0 -> totalPrice.strikethrough()
                // Bold marks a changed price only outside editing, matching the arrow logic below,
                // which also skips editing mode.
                priceChange != 0f && !isEditing -> totalPrice.bold()
                else -> totalPrice
            }

            // Padding keeps the arrow drawable apart from the price text.
            productPrice.compoundDrawablePadding = AppUiUtils.dpToPx(6f, context).toInt()

            // Editing clears the arrows. A negative priceChange shows a down arrow and a positive
            // one an up arrow. Zero clears them too.
            if (isEditing || priceChange == 0f) {
                productPrice.setDrawables(null, null, null, null)
            } else if (priceChange < 0f) {
                productPrice.setDrawables(startOfText = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down))
            } else if (priceChange > 0f) {
                productPrice.setDrawables(startOfText = ContextCompat.getDrawable(context, R.drawable.ic_arrow_up))
            }

            // A new nested adapter is built on each bind and given the addon binders.
            productAddonsList.adapter = ItemAdapter().apply { submitList(addons) }
            productAddonsList.visibility = if (addons.isNotEmpty()) View.VISIBLE else View.GONE

            incompleteWarning.state = InfoLabelView.State.ERROR
            incompleteWarning.label = resources.getText(R.string.ordering_unavailable_addon_warning)

            // Only the two addon item types checked here count; any other binder in addons never
            // shows the warning.
            val containsUnavailableRequiredAddons = addons
                .any {
                    (it is CartAddonAdapterItem && it.isOutOfStock && it.isRequired) ||
                            (it is UpdateCartAddonAdapterItem && it.isOutOfStock && it.isRequired)
                }
            incompleteWarning.visibility = if (containsUnavailableRequiredAddons)
                View.VISIBLE
            else View.GONE

            // Tapping the warning opens the product even in editing mode, unlike the name.
            incompleteWarning.setOnClickListener {
                onProductClicked(this@CartProductAdapterItem)
            }
        }

    }

    /**
     * Rows are keyed by uniqueId, the same key passed to the amount and remove callbacks.
     */
    override val itemKey: String = uniqueId
}
