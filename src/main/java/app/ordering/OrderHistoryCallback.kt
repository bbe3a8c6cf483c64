/*
 * Receives the order-history response, logs and forwards error messages, and casts a successful
 * payload to an order list for the interactor's presenter.
 */
package app.ordering

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import timber.log.Timber

class OrderHistoryCallback(
    private val interactor: OrderHistoryInteractor
) : ResponseCallback<Any?> {
    override fun onError(errorResponse: ErrorResponse) {
        Timber.d(errorResponse.message)
        interactor.presenter?.onError(errorResponse.message)
    }

    override fun onSuccess(data: Any?) {
        deliverOrders(data as ArrayList<OrderHistoryModel>?)
    }

    fun deliverOrders(list: ArrayList<OrderHistoryModel>?) {
        // A null list becomes an empty one, so the presenter shows its empty state.
        interactor.presenter?.deliverOrders(list ?: arrayListOf())
    }
}
