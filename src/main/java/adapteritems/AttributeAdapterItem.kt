/*
 * Binds a product attribute row showing its name and optional amount text, keyed by the name.
 */
package adapteritems

import adapter.ItemBinder
import android.view.View
import app.binding.AttributeItemBinding
import com.london.fenchurch.R
import app.text.ViewUtils

data class AttributeAdapterItem(
    val name: String,
    val amount: String?
) : ItemBinder<AttributeItemBinding>() {

    override val layoutId: Int = R.layout.row_product_attribute

    override val itemKey: String = name

    override fun createBinding(itemView: View): AttributeItemBinding = AttributeItemBinding.bind(itemView)

    override fun bindView(viewBinding: AttributeItemBinding, position: Int) {
        // Both texts go through ViewUtils.bindText, and the amount is passed to it as is, even
        // when null.
        ViewUtils.bindText(viewBinding.titleView, this.name)
        ViewUtils.bindText(viewBinding.amountView, this.amount)
    }
}
