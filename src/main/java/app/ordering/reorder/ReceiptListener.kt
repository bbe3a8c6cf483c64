/*
 * ReceiptInteractor calls these with a failure's message, the fetched vendor (which may be null),
 * or the cancelled order's id.
 */
package app.ordering.reorder

import com.dalteza.fusionapplication.data.model.response.ordering.Vendor

/** Where ReceiptInteractor delivers its results (ReorderPresenter). */
interface ReceiptListener {
    fun onError(message: String?)

    fun onVendorLoaded(vendor: Vendor?)

    fun onOrderCancelled(orderId: String)
}
