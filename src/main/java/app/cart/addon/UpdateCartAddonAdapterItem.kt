/*
 * Shows one add-on row for updating a cart item, styling the title, the action label and the cost
 * from the removal and stock flags. The action label's click either asks to swap a required
 * out-of-stock add-on through onAddonClicked or flips the removal state through
 * onAddonStatusChanged. Both callbacks take uniqueProductId, so the owner can find the parent
 * product.
 */
package app.cart.addon

import android.view.View
import androidx.core.content.ContextCompat
import app.binding.AddonBinding
import app.text.colorize
import app.text.formatCurrency
import app.text.strikethrough
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.london.fenchurch.R

data class UpdateCartAddonAdapterItem(
    override val id: String,
    override val uniqueProductId: String,
    override val categoryId: String,
    override val categoryName: String?,
    override val name: String?,
    override val productCount: Int,
    override val cost: Float,
    val isRemoved: Boolean,
    override val currencySymbol: String,
    override val type: SelectType,
    override val isOutOfStock: Boolean,
    override val isParentProductOutOfStock: Boolean,
    override val isParentProductRemoved: Boolean,
    override val priceChange: Float,
    override val isRequired: Boolean,
    val onAddonStatusChanged: (String, String, Boolean) -> Unit,
    override val onAddonClicked: (String) -> Unit
) : BaseAddonItem<AddonBinding>(
    id = id,
    uniqueProductId = uniqueProductId,
    categoryId = categoryId,
    categoryName = categoryName,
    name = name,
    productCount = productCount,
    cost = cost,
    currencySymbol = currencySymbol,
    type = type,
    isOutOfStock = isOutOfStock,
    isParentProductOutOfStock = isParentProductOutOfStock,
    isParentProductRemoved = isParentProductRemoved,
    priceChange = priceChange,
    isRequired = isRequired,
    onAddonClicked = onAddonClicked
) {
    /**
     * Only id feeds the key, so two rows with the same id but different parent products share a
     * key.
     */
    override val itemKey: String = id
    override val layoutId: Int = R.layout.row_update_addon

    override fun createBinding(view: View): AddonBinding = AddonBinding.bind(view)

    /**
     * A required out-of-stock add-on can only be changed, never toggled. A row with a productCount
     * of zero or less does nothing when clicked.
     */
    private fun onAddonRowClick(addon: UpdateCartAddonAdapterItem, view: View) {
        when {
            addon.isOutOfStock && addon.isRequired -> {
                addon.onAddonClicked.invoke(addon.uniqueProductId)
            }
            addon.productCount > 0 -> {
                // This only blocks a removed add-on that is out of stock, so it can't be kept. For
                // example, isRemoved=false sends true, asking for removal, and isRemoved=true with
                // stock sends false, asking to keep it.
                if (!addon.isRemoved || (addon.isRemoved && !addon.isOutOfStock)) {
                    val addonStatusChange = addon.onAddonStatusChanged
                    addonStatusChange.invoke(addon.uniqueProductId, addon.id, !addon.isRemoved)
                }
            }
        }
    }

    override fun bindItem(viewBinding: AddonBinding, position: Int) {
        val context = viewBinding.root.context
        val res = viewBinding.root.resources

        viewBinding.addonTitle.apply {
            val title = "$name ($categoryName)"

            text = if (productCount != 0 && !isRemoved && !isParentProductOutOfStock)
                title
            else title.strikethrough()

            // The final styling always starts again from the plain title
            text = if (isParentProductRemoved && isParentProductOutOfStock)
                title.strikethrough().colorize(ContextCompat.getColor(context, R.color.button_disabled))
            else if (isParentProductOutOfStock || (isOutOfStock && !isRemoved))
                title.colorize(ContextCompat.getColor(context, R.color.button_disabled))
            else if ((isOutOfStock && isRemoved))
                title.strikethrough().colorize(ContextCompat.getColor(context, R.color.button_disabled))
            else if (productCount == 0 || isRemoved)
                title.strikethrough()
            else title
        }

        viewBinding.addonOption.apply {
            val text = when {
                // The label offers a change for a required out-of-stock add-on, a keep for a
                // removed one in stock, and otherwise a removal.
                isOutOfStock && isRequired -> res.getString(R.string.ordering_change_item)
                (isRemoved && !isOutOfStock) -> res.getString(R.string.ordering_keep_item)
                else -> res.getString(R.string.ordering_remove)
            }

            // && binds tighter than ||, so the label is grey when the count is zero or the add-on
            // is both out of stock and removed.
            this.text = if (productCount == 0 || isOutOfStock && isRemoved)
                text.colorize(ContextCompat.getColor(context, R.color.disabled_grey))
            else text.colorize(ContextCompat.getColor(context, R.color.red_warning))

            // Only the label is hidden here; the click listener is still attached.
            visibility = if (isParentProductOutOfStock) View.GONE else View.VISIBLE
            setOnClickListener { view -> onAddonRowClick(this@UpdateCartAddonAdapterItem, view) }
        }

        viewBinding.addonCost.apply {
            // A zero count shows the unit cost. Otherwise the line total shows, for example cost
            // 2.5 × 3 gives 7.5.
            val total = if (productCount == 0)
                cost.formatCurrency(currencySymbol)
            else
                (cost * productCount).formatCurrency(currencySymbol)

            text = when {
                // Stock problems win over removal, so an out-of-stock removed add-on gets grey
                // strikethrough, not plain strikethrough.
                isParentProductOutOfStock || isOutOfStock ->
                    total.strikethrough().colorize(ContextCompat.getColor(context, R.color.button_disabled))
                productCount == 0 || isRemoved -> total.strikethrough()
                else -> total
            }
        }
    }
}
