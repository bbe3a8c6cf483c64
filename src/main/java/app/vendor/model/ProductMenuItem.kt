/*
 * A menu row for one product, bound by finding its views on the row by id rather than through a
 * generated binding class.
 */
package app.vendor.model

import adapter.ItemBinder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import app.ordering.mapper.OrderingUtils
import app.text.loadImage
import com.dalteza.fusionapplication.data.model.response.ordering.Price
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.london.fenchurch.R
import listener.RowClickListener

/** A product on the vendor's menu: name, price (or sold-out text) and image; a tap hands its id on. */
class ProductMenuItem(
    val id: String,
    val name: String,
    val price: ArrayList<Price>,
    val attributes: ArrayList<ProductAttribute>?,
    val currencySymbol: String,
    val soldOutText: String?,
    val imgUrl: String?,
    val isSoldOut: Boolean,
    val onProductClick: RowClickListener<String>
) : ItemBinder<ViewBinding>() {
    override val layoutId get() = R.layout.row_product_menu_item
    override val itemKey get() = id

    /**
     * The binding is a lambda that returns the row view itself, so bindItem looks its views up on
     * every bind.
     */
    override fun createBinding(view: View) = ViewBinding { view }

    override fun bindItem(viewBinding: ViewBinding, position: Int) = with(viewBinding.root) {
        findViewById<TextView>(R.id.productNameView).text = name
        // The first price's amount is shown, or 0 when the list is empty; a null attribute list is
        // passed as an empty one.
        findViewById<TextView>(R.id.productPriceView).text = OrderingUtils.buildPriceText(
            price.firstOrNull()?.amount ?: 0f, soldOutText, isSoldOut, attributes ?: arrayListOf(), currencySymbol, context
        )
        findViewById<ImageView>(R.id.productImageView).loadImage(imgUrl)
        setOnClickListener { onProductClick(this@ProductMenuItem.id) }
    }
}
