/*
 * Screen operations the presenter calls: showing and hiding loading, an error message, an empty
 * state, the mapped list rows, one order's receipt, a cancel prompt for an order id, and the
 * cancelled result.
 */
package app.ordering

import app.orderhistory.OrderHistoryAdapterItem
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel

/** The order-history screen (OrderHistoryFragment) as OrderHistoryPresenter drives it. */
interface OrderHistoryView {
    fun showLoading()

    fun hideLoading()

    fun showError(message: String?)

    fun presentEmptyState()

    fun presentOrderHistoryItems(data: List<OrderHistoryAdapterItem>)

    fun presentOrderReceipt(orderHistoryModel: OrderHistoryModel)

    fun presentCancelModal(orderId: String)

    fun presentOrderCancelled(data: String)
}
