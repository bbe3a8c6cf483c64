/*
 * Every public call except fetchAddons goes through send, which takes a server action, a parameter
 * map and a TypeToken telling RequestClient how to parse the reply's data before the callback gets
 * it. send builds the URL from that map and also sets the map, through buildPayload, as the
 * request's params. productLines turns cart contents into plain maps first. fetchAddons never
 * reaches the server.
 */
package com.dalteza.fusionapplication.data.repository

import app.ordering.mapper.CheckoutSession
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPlaced
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.Vendors
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * Food and beverage ordering over the Volley api.php requests: vendors and their menus, pricing
 * and placing an order, the order history and cancelling an order.
 */
class OrderingRepository : BaseRequest() {

    /**
     * Keys are sent exactly as written, so vendorid and buildingid keep their spelling without
     * underscores.
     */
    fun getVendor(vendorId: String, responseCallback: ResponseCallback<*>) =
        send("getVendor", mapOf("vendorid" to vendorId), object : TypeToken<ServerResponseModel<Vendor>>() {}.type, responseCallback)

    /**
     * code may be null; the map keeps the null entry, and buildRequestUrl and buildPayload decide
     * how it is sent.
     */
    fun getVendors(buildingId: String, code: String?, responseCallback: ResponseCallback<*>) =
        send("getVendors", mapOf("buildingid" to buildingId, "code" to code),
            object : TypeToken<ServerResponseModel<Vendors>>() {}.type, responseCallback)

    fun fetchOrderHistory(accountId: String?, responseCallback: ResponseCallback<*>) =
        send("getOrderHistory", mapOf("account_id" to accountId),
            object : TypeToken<ServerResponseModel<ArrayList<OrderHistoryModel>>>() {}.type, responseCallback)

    /**
     * cancelOrder and confirmOrder parse their data as Any, so the callback gets whatever Gson
     * builds from it, with no model class.
     */
    fun cancelOrder(orderId: String, responseCallback: ResponseCallback<*>) =
        send("cancelOrder", mapOf("order_id" to orderId), object : TypeToken<ServerResponseModel<Any>>() {}.type, responseCallback)

    fun confirmOrder(orderId: String, responseCallback: ResponseCallback<*>) =
        send("confirmOrder", mapOf("order_id" to orderId), object : TypeToken<ServerResponseModel<Any>>() {}.type, responseCallback)

    /** Delivery locations offered at checkout; none are served, so the list is empty. */
    fun fetchAddons(buildingId: String, responseCallback: ResponseCallback<ArrayList<OrderDeliveryLocationModel>>) =
        responseCallback.onSuccess(arrayListOf())

    /**
     * This call prices the cart with the promo and voucher codes from its arguments, plus tenancy,
     * visit and location ids. Nullable values stay in the map as nulls.
     */
    fun fetchOrderPrice(
        cardId: String, vendorId: String, products: List<CartProduct>, discountCode: String?, voucherCode: String?,
        tenancyId: Int?, visitId: Int?, locationId: Int, paymentType: PaymentType, responseCallback: ResponseCallback<*>
    ) = send("getOrderPrice", mapOf("vendorid" to vendorId, "card_id" to cardId, "products" to productLines(products),
            "promo_code" to discountCode, "voucher_code" to voucherCode, "tenancy_id" to tenancyId, "visit_id" to visitId,
            "location_id" to locationId, "payment_type" to paymentType),
        object : TypeToken<ServerResponseModel<OrderPriceDetails>>() {}.type, responseCallback)

    /**
     * This hits the same getOrderPrice action as fetchOrderPrice but with different keys.
     * tokenPercentage goes as tip_percentage and selectedTipAmount as gratuity. The promo code is
     * read from CheckoutSession.promoCode at call time, not from an argument, so that shared value
     * must be set before calling.
     */
    fun getOrderPrice(
        cardId: String, vendorId: String, cartProducts: List<CartProduct>, orderNote: String?, purchaseOrderNumber: String?,
        tokenPercentage: Int?, tableNumber: Int?, selectedTipAmount: Int, paymentType: PaymentType, responseCallback: ResponseCallback<*>
    ) = send("getOrderPrice", mapOf("vendorid" to vendorId, "card_id" to cardId,
            "products" to productLines(cartProducts),
            "order_note" to orderNote, "purchase_order_number" to purchaseOrderNumber, "tip_percentage" to tokenPercentage,
            "table_number" to tableNumber, "gratuity" to selectedTipAmount, "payment_type" to paymentType,
            "promo_code" to CheckoutSession.promoCode),
        object : TypeToken<ServerResponseModel<OrderPriceDetails>>() {}.type, responseCallback)

    /**
     * This uses the same productLines form as the pricing calls. transactionId goes as a Float,
     * and attributes goes as the nested map it is given.
     */
    fun submitOrder(
        cardId: String, vendorId: String, transactionId: Float, products: List<CartProduct>, promocode: String?,
        paTransID: String?, tenancyId: Int?, selVendorID: Int?, attributeCodeValues: Map<String, String?>?,
        paymentToken: Int, paymentType: PaymentType, responseCallback: ResponseCallback<*>
    ) = send("placeOrder", mapOf("vendorid" to vendorId, "card_id" to cardId, "products" to productLines(products),
            "transaction_id" to transactionId, "promo_code" to promocode, "pa_trans_id" to paTransID, "tenancy_id" to tenancyId,
            "sel_vendor_id" to selVendorID, "attributes" to attributeCodeValues, "payment_token" to paymentToken,
            "payment_type" to paymentType),
        object : TypeToken<ServerResponseModel<OrderPlaced>>() {}.type, responseCallback)

    /** The cart lines as the server takes them: product id, quantity, the chosen size (price id) and add-on ids. */
    private fun productLines(products: List<CartProduct>) = products.map {
        // A cart line with product 12, quantity 2, price 5 and add-ons with ids 7, null and 9
        // becomes product_id 12, quantity 2, price_id 5 and addons [7, 9]. An add-on without an id
        // is dropped.
        mapOf("product_id" to it.productId, "quantity" to it.quantity, "price_id" to it.priceId, "addons" to it.addons.mapNotNull { addon -> addon.id })
    }

    /**
     * The result's shape comes only from type, and the compiler does not check it against the
     * callback's type, so each caller must pass a token that matches what its callback expects.
     */
    private fun send(action: String, params: Map<String, Any?>, type: Type, responseCallback: ResponseCallback<*>) {
        val url = buildRequestUrl(params, action, responseCallback)
        // The same params feed both the URL and the request's params; every action here,
        // placeOrder included, is sent with get.
        RequestClient<Any>().configure(0, url)
            .setParams(toParamMap(buildPayload(params, action, responseCallback)))
            .get(action, type, responseCallback)
    }
}
