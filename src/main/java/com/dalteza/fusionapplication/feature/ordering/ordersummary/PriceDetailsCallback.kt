/*
 * Delivers the fetchOrderPrice result to the current view: price details on success, the error
 * message on failure.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails

class PriceDetailsCallback(
    private val presenter: OrderSummaryViewModel
) : ResponseCallback<OrderPriceDetails> {
    override fun onSuccess(data: OrderPriceDetails?) =
        handlePriceDetails(data)

    override fun onError(errorResponse: ErrorResponse) =
        presenter.view?.showErrorMessage(errorResponse.message) ?: Unit

    private fun handlePriceDetails(details: OrderPriceDetails?) {
        // A null body makes no view call at all.
        if (details != null) {
            presenter.view?.showPriceDetails(details)
        }
    }
}
