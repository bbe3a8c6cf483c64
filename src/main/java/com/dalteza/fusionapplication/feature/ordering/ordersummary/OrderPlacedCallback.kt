/*
 * Interprets submitOrder's response for the OrderSummaryViewModel's current view. Success shows
 * the returned order id as a message, and shows nothing when the result or its id is null. Errors
 * are routed by numeric code: the connection, parse, server and validation kinds show the error
 * message, 1100 asks for a price refresh, 1140 shows a product error, and any other code shows its
 * message through showDeliveryDate.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ErrorType
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPlaced

class OrderPlacedCallback(
    private val presenter: OrderSummaryViewModel
) : ResponseCallback<OrderPlaced> {
    override fun onSuccess(data: OrderPlaced?) =
        handleOrderPlaced(data)

    override fun onError(errorResponse: ErrorResponse) =
        handleOrderError(errorResponse)

    private fun handleOrderPlaced(placed: OrderPlaced?) {
        if (placed != null) {
            placed.orderId?.let { orderId ->
                presenter.view?.showMessage(orderId)
            }
        }
    }

    private fun handleOrderError(errorResponse: ErrorResponse) {
        when (errorResponse.code) {
            ErrorType.ERROR_CONNECTION.numVal,
            ErrorType.ERROR_PARSE.numVal,
            ErrorType.ERROR_SERVER.numVal,
            ErrorType.ERROR_VALIDATION.numVal -> {
                presenter.view?.showErrorMessage(errorResponse.message)
            }

            1100 -> presenter.view?.refreshPriceDetails()

            1140 -> {
                errorResponse.message?.let {
                    presenter.view?.showProductError(it)
                }
            }

            else -> {
                // Codes not matched above end up here; a null message means no view call at all.
                errorResponse.message?.let {
                    presenter.view?.showDeliveryDate(it)
                }
            }
        }
    }
}
