/*
 * Reacts to the promo-clear request by calling onTippingRequested on success; failure is only
 * logged through Timber at debug level.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import timber.log.Timber

class ClearPromoCallback(
    private val presenter: OrderSummaryPresenter
) : ResponseCallback<String> {
    override fun onSuccess(data: String?) = handlePromoCleared(data)

    override fun onError(errorResponse: ErrorResponse) {
        Timber.d(errorResponse.message)
    }

    /**
     * The returned string is not read, so any success, even with null data, triggers the call.
     */
    private fun handlePromoCleared(promo: String?) {
        presenter.onTippingRequested()
    }
}
