package com.dalteza.fusionapplication.feature.ordering.model

import java.io.Serializable

/**
 * One line of the food-order cart (CheckoutSession.cartProducts): a product of the vendor's menu,
 * its size (priceId, priceName), quantity, add-ons and prices. cartProductID tells lines of the
 * same product apart, so an edit replaces its own line.
 */
data class CartProduct(
    val cartProductID: String,
    val productId: String,
    val productName: String,
    val comment: String = "",
    val quantity: Int,
    val index: Int = 0,
    val priceId: String,
    val priceName: String,
    val basePrice: Float,
    val additionalPrice: Float = 0f,
    val price: Float,
    val initialQuantity: Int = quantity,
    val addons: List<CartAddon>,
    val categoryName: String? = null,
    val soldOut: Boolean = false,
    val originalPriceDiff: Float = 0f
) : Serializable {
    /** CartProductComparator orders the cart by menu position, then by name. */
    val sortKey: String get() = "%05d %s".format(index, productName)
}
