/*
 * Handles the tenancy-change response that loadCartItems requests, showing the returned cards as
 * cart items or showing the error message on failure, both through the view attached at that
 * moment.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import com.dalteza.fusionapplication.feature.payment.CardModel
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback

class CartListCallback(
    private val presenter: OrderSummaryViewModel
) : ResponseCallback<List<CardModel>> {
    override fun onSuccess(data: List<CardModel>?) =
        handleCartItems(data)

    override fun onError(errorResponse: ErrorResponse) =
        presenter.view?.showErrorMessage(errorResponse.message) ?: Unit

    private fun handleCartItems(list: List<CardModel>?) {
        // Null data becomes an empty list, so showCartItems never receives null.
        presenter.view?.showCartItems(list ?: emptyList())
    }
}
