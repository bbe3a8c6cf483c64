/*
 * Passes the result of a cancel request to the interactor's current presenter, and on success
 * hands back the order id given at construction.
 */
package app.ordering

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback

class CancelOrderCallback(
    private val interactor: OrderHistoryInteractor,
    private val orderId : String
): ResponseCallback<Any?> {
    override fun onError(errorResponse: ErrorResponse) {
        interactor.presenter?.onError(errorResponse.message)
    }

    override fun onSuccess(data: Any?) {
        interactor.presenter?.onOrderCancelled(orderId)
    }
}
