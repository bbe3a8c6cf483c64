/*
 * Hands a product id to onRemoveProductClicked whenever the remove callback is invoked.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class RemoveProductAction(private val presenter: OrderSummaryPresenter) : (String) -> Unit {
    override fun invoke(id: String) = presenter.onRemoveProductClicked(id)
}
