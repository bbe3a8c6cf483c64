/*
 * Order-summary presenter that turns UI requests into repository calls, pairing each with a fresh
 * callback object built around this instance. Results come back later through those callbacks.
 * They read the public view field when they fire and call its display methods, so setting view to
 * null makes later responses do nothing. No response data is stored here.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct

class OrderSummaryViewModel(
    private val orderingRepository: OrderingRepository,
    private val paymentRepository: PaymentRepository,
) : BasePresenter() {

    /**
     * Read by the callbacks when a response arrives, not when the request is made, so replacing it
     * sends pending results to the new view.
     */
    var view: OrderSummaryUi? = null

    fun loadCartItems() {
        // Cart items come from the payment repository's tenancy-change load, and CartListCallback
        // maps the result to showCartItems.
        paymentRepository.loadTenancyChange(CartListCallback(this))
    }

    fun getOrderPrice(
        cardId: String,
        vendorId: String,
        products: List<CartProduct>,
        discountCode: String?,
        voucherCode: String?,
        tenancyId: Int?,
        visitId: Int?,
        paymentType: PaymentType,
        locationId: Int = 0,
    ) {
        // locationId defaults to 0 when omitted and is passed before paymentType, the reverse of
        // this method's own parameter order.
        orderingRepository.fetchOrderPrice(
            cardId,
            vendorId,
            products,
            discountCode,
            voucherCode,
            tenancyId,
            visitId,
            locationId,
            paymentType,
            PriceDetailsCallback(this)
        )
    }

    fun loadAddons(buildingId: String) {
        orderingRepository.fetchAddons(buildingId, AddonsCallback(this))
    }

    fun placeOrder(
        cardId: String,
        vendorId: String,
        transactionId: Float,
        products: List<CartProduct>,
        promocode: String?,
        paTransID: String?,
        tenancyId: Int?,
        selVendorID: Int?,
        attributeCodeValues: Map<String, String?>?,
        tip: Int,
        paymentType: PaymentType,
    ) {

        // Arguments go through in declared order; OrderPlacedCallback handles both the placed
        // order id and the coded errors.
        orderingRepository.submitOrder(
            cardId,
            vendorId,
            transactionId,
            products,
            promocode,
            paTransID,
            tenancyId,
            selVendorID,
            attributeCodeValues,
            tip,
            paymentType,
            OrderPlacedCallback(this)
        )
    }
}
