/*
 * Drives the order-history screen. Each load or cancel first shows loading on the view, then goes
 * through the interactor, and comes back here through the listener methods. Those methods hide
 * loading and show the orders, the cancellation or the error. The presenter registers itself on
 * the interactor when it is built. The view field must also be set, or nothing is shown.
 */
package app.ordering

import app.orderhistory.OrderHistoryAdapterItem
import app.ordering.mapper.toOrderHistoryItem
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAddon
import com.london.fenchurch.R

class OrderHistoryPresenter(
    private val interactor: OrderHistoryInteractor,
    private val currency: String,
    val resourceWrapper: ResourceProviderImpl
) : BaseContract(), OrderHistoryListener {
    init {
        interactor.presenter = this
    }

    override fun deliverOrders(data: ArrayList<OrderHistoryModel>) {
        view?.hideLoading()
        if (data.isEmpty()) {
            view?.presentEmptyState()
        } else {
            val listItems = arrayListOf<OrderHistoryAdapterItem>()
            data.forEach { model ->
                // Non-standard sizes are shown as an extra addon at the top of the item's addons
                model.orderItems?.forEach {
                    // A size type of "standard" in any letter case counts as standard. For
                    // example, sizeType "Large" with sizeValue "12oz" adds an addon whose value is
                    // "12oz", and with no sizeValue it shows "Large". The addon goes into the
                    // model's own list, and a null addons list gets nothing.
                    if (!it.sizeType.isNullOrEmpty() && !it.sizeType.equals("standard",ignoreCase = true)) {
                        it.addons?.add(
                            index = 0,
                            element = ProductAddon(
                                "Product_Size",
                                "Product_Size",
                                it.sizeValue ?: it.sizeType,
                                null,
                                groupName = resourceWrapper.getString(R.string.ordering_size)
                            )
                        )
                    }
                }
                listItems.add(
                    model.toOrderHistoryItem(
                        currency,
                        {
                            view?.presentOrderReceipt(model)
                        },
                        {
                            // The cancel action opens the modal only for orders that have a vendor
                            // id; a missing order id is passed as an empty string.
                            if (model.vendorId != null) {
                                view?.presentCancelModal(model.orderId ?: "")
                            }
                        }
                    )
                )
            }
            view?.presentOrderHistoryItems(listItems)
        }
    }

    override fun onError(message: String?) {
        view?.hideLoading()
        view?.showError(message)
    }

    override fun onOrderCancelled(data: String) {
        view?.hideLoading()
        view?.presentOrderCancelled(data)
    }


    fun loadOrderHistory(accountId: String?) {
        view?.showLoading()
        interactor.loadOrderHistory(accountId)
    }

    fun cancelOrder(orderId : String) {
        view?.showLoading()
        interactor.cancelOrder(orderId)
    }

    /**
     * Assigned from outside; every view call is skipped while it is null.
     */
    var view: OrderHistoryView? = null
}
