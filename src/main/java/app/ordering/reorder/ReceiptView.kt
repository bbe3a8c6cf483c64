/*
 * Screen operations: showing and hiding loading, the receipt rows as item binders, closing, the
 * first scroll position, the cancel result, the order-again outcomes, vendor unavailability, and
 * an order-again tracking event.
 */
package app.ordering.reorder

import adapter.ItemBinder
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime

/** The order receipt (OrderReceiptDialogFragment) as ReorderPresenter drives it. */
interface ReceiptView {
    fun showLoading()

    fun hideLoading()

    fun presentReceiptDetails(receiptDetails: ArrayList<ItemBinder<*>>)

    fun presentCloseReceipt()

    fun presentInitialScrollPosition()

    fun presentOrderCancelled(orderId: String)

    fun presentNoAvailableProducts()

    fun presentOrderAgain()

    fun presentOrderAgainOrderChanged()

    fun presentVendorUnavailable(vendorName: String? = null, openingTime: Map<String, OpenCloseTime> = emptyMap())

    fun trackOrderAgainEvent(vendorID: String)
}
