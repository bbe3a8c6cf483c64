/*
 * Wraps one order and forwards repository answers to a single optional listener. reorder sends a
 * cancel request for the given id, and fetchVendor loads a vendor; both return at once and report
 * later through ResponseCallback. currentOrder returns the order fixed at construction.
 */
package app.ordering.reorder

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.repository.OrderingRepository

/**
 * The receipt's order and its requests: cancelling the order (reorder, which the receipt's cancel
 * button confirms) and loading its vendor to order the same again.
 */
class ReceiptInteractor(private val order: OrderHistoryModel, private val repository: OrderingRepository) {
    /**
     * Each callback reads this field when its answer arrives, so a listener replaced in the
     * meantime is the one that hears it, and null drops the result.
     */
    private var listener: ReceiptListener? = null

    fun setListener(listener: ReceiptListener?) {
        this.listener = listener
    }

    fun currentOrder() = order

    fun reorder(orderId: String) = repository.cancelOrder(orderId, object : ResponseCallback<Any?> {
        override fun onSuccess(data: Any?) {
            listener?.onOrderCancelled(orderId)
        }

        override fun onError(error: ErrorResponse) {
            listener?.onError(error.message)
        }
    })

    fun fetchVendor(vendorId: String) = repository.getVendor(vendorId, object : ResponseCallback<Vendor?> {
        override fun onSuccess(data: Vendor?) {
            listener?.onVendorLoaded(data)
        }

        override fun onError(error: ErrorResponse) {
            listener?.onError(error.message)
        }
    })
}
