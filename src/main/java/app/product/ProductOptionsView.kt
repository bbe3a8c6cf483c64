/*
 * Screen operations for one product: the option rows with the chosen count, the total cost and
 * whether the choices are complete; adding the built CartProduct; showing a product's attributes;
 * and removing a product from the cart.
 */
package app.product

import adapter.ItemBinder
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct

/** The product-options screen (ProductOptionsFragment) as ProductOptionsPresenter drives it. */
interface ProductOptionsView {
    fun presentListItems(items: List<ItemBinder<*>>, count: Int, totalCost: Float, isProductComplete: Boolean)

    fun presentAddToCart(cartProduct: CartProduct)

    fun presentProductAttributes(attributes: ArrayList<ProductAttribute>)

    fun presentRemoveFromCart(product: Product)
}
