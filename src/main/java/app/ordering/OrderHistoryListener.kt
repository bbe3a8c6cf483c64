/*
 * Three result callbacks: the loaded order list, a failure message that may be null, and a
 * cancelled order's data string.
 */
package app.ordering

import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel

/** Where OrderHistoryInteractor's callbacks deliver their results (OrderHistoryPresenter). */
interface OrderHistoryListener {
    fun deliverOrders(data: ArrayList<OrderHistoryModel>)

    fun onError(message: String?)

    fun onOrderCancelled(data: String)
}
