package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.ItemBinder
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback

class AddonsCallback(
    private val presenter: OrderSummaryViewModel
) : ResponseCallback<ArrayList<ItemBinder<*>>> {
    override fun onSuccess(data: ArrayList<ItemBinder<*>>?) {
        handleAddons(data)
    }

    override fun onError(errorResponse: ErrorResponse) =
        presenter.view?.showErrorMessage(errorResponse.message) ?: Unit

    private fun handleAddons(addons: ArrayList<ItemBinder<*>>?) {
        // Null is passed through as-is, unlike CartListCallback, so showProducts receives a
        // nullable list.
        presenter.view?.showProducts(addons)
    }
}
