/*
 * Callback that receives the tapped CartProductAdapterItem itself, not an id, and passes it on to
 * onProductClicked.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import app.cart.addon.CartProductAdapterItem

class ProductClickAction(
    private val presenter: OrderSummaryPresenter
) : (CartProductAdapterItem) -> Unit {
    override fun invoke(product: CartProductAdapterItem) =
        presenter.onProductClicked(product)
}
