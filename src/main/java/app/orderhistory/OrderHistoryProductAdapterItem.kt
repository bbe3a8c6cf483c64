/*
 * Describes one product line of an order history entry and shows its name and count in a summary
 * row.
 */
package app.orderhistory

import adapter.ItemBinder
import android.view.View
import app.binding.ProductSummaryBinding
import app.text.setOptionalText
import com.london.fenchurch.R
import java.util.UUID

data class OrderHistoryProductAdapterItem(
    val id: String?,
    val name: String?,
    val count: String
) : ItemBinder<ProductSummaryBinding>() {
    /**
     * Without an id, the key is a random UUID unique to this instance.
     */
    override val itemKey: String = id ?: UUID.randomUUID().toString()
    override val layoutId: Int = R.layout.row_order_history_product

    override fun createBinding(view: View) = ProductSummaryBinding.bind(view)

    override fun bindItem(viewBinding: ProductSummaryBinding, position: Int) = with(viewBinding) {
        productTitleView.setOptionalText(name)
        productCountView.setOptionalText(count)
    }
}
