/*
 * Shows a custom field's name beside its cost in a cart row keyed by the field's id, with the cost
 * formatted as a currency amount using the given symbol.
 */
package checkout

import adapter.ItemBinder
import android.view.View
import app.binding.CustomFieldBinding
import app.text.formatCurrency
import app.text.formatSignedCurrency
import com.london.fenchurch.R

/**
 * Data-class equality covers all five constructor values, including the Float cost and
 * showPriceChange; itemId and layoutRes are declared in the body, so they are left out.
 */
data class CartCustomFieldCostAdapterItem(val id: String,
                                          val name: String,
                                          val cost: Float,
                                          val currencySymbol: String,
                                          val showPriceChange: Boolean) :
        ItemBinder<CustomFieldBinding>() {

    /**
     * The key comes from id rather than name, so fields with equal names stay separate rows.
     */
    private var itemId = id
    private var layoutRes = R.layout.row_cart_custom_field_cost_adapter_item

    override val itemKey get() = itemId
    override val layoutId get() = layoutRes

    override fun bindItem(viewBinding: CustomFieldBinding, position: Int) {
        bindCost(viewBinding, position)
    }

    override fun createBinding(view: View) = CustomFieldBinding.bind(view)

    private fun bindCost(binding: CustomFieldBinding, position: Int) = with(binding) {
        titleLabel.text = name
        // When showPriceChange is true, the cost goes through the signed formatter instead of the
        // plain one, using the same symbol.
        costLabel.text = if (showPriceChange) formatSignedCurrency(cost, currencySymbol)
        else formatCurrency(cost, currencySymbol)
    }
}
