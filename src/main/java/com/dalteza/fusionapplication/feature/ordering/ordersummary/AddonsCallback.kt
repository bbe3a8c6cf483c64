/*
 * Carries the fetchAddons result back to the OrderSummaryViewModel's current view. Success lists
 * delivery locations and failure shows the error message. Either step does nothing if the view is
 * null when the response arrives.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback

class AddonsCallback(
    private val presenter: OrderSummaryViewModel
) : ResponseCallback<ArrayList<OrderDeliveryLocationModel>> {
    override fun onSuccess(data: ArrayList<OrderDeliveryLocationModel>?) {
        handleAddons(data)
    }

    /**
     * The elvis to Unit keeps this expression body's type Unit when no view is attached.
     */
    override fun onError(errorResponse: ErrorResponse) =
        presenter.view?.showErrorMessage(errorResponse.message) ?: Unit

    private fun handleAddons(addons: ArrayList<OrderDeliveryLocationModel>?) {
        // Null is passed through as-is, unlike CartListCallback, so showDeliveryLocations receives a
        // nullable list.
        presenter.view?.showDeliveryLocations(addons)
    }
}
