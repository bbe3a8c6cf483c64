/*
 * Two-string callback that forwards a key and its value, in that order, to updateResponse.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

class ResponseUpdateAction(private val orderPresenter: OrderSummaryPresenter) :
    (String, String) -> Unit {
    override fun invoke(key: String, value: String) {
        orderPresenter.updateResponse(key, value)
    }
}
