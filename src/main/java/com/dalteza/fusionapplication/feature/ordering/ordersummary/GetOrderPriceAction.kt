/*
 * Passes a Boolean fromReset flag straight to makeGetOrderPriceCall whenever the callback is
 * invoked.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class GetOrderPriceAction(private val orderPresenter: OrderSummaryPresenter) : (Boolean) -> Unit {
    override fun invoke(fromReset: Boolean) = orderPresenter.makeGetOrderPriceCall(fromReset)
}
