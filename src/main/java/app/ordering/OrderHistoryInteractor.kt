/*
 * Starts history and cancel requests on the repository, giving each a new callback that reports
 * back through this interactor's presenter.
 */
package app.ordering

import com.dalteza.fusionapplication.common.base.CbreBaseWrapper
import com.dalteza.fusionapplication.data.repository.OrderingRepository

class OrderHistoryInteractor(
    private val repository: OrderingRepository
) : CbreBaseWrapper() {
    /**
     * Set by the presenter's init block; while it is null, callback results are dropped.
     */
    var presenter: OrderHistoryListener? = null

    fun loadOrderHistory(accountId: String?) {
        repository.fetchOrderHistory(
            accountId,
            OrderHistoryCallback(this)
        )
    }

    fun cancelOrder(orderId: String) {
        repository.cancelOrder(
            orderId,
            CancelOrderCallback(this, orderId)
        )
    }
}
