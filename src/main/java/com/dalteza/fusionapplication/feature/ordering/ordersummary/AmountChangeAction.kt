/*
 * Callback that forwards a product id and its new quantity to onAmountChanged, with no checks on
 * the quantity.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class AmountChangeAction(
    private val orderPresenter: OrderSummaryPresenter
) : (String, Int) -> Unit {
    override fun invoke(productId: String, quantity: Int) =
        orderPresenter.onAmountChanged(productId, quantity)
}
