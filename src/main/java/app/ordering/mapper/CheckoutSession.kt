package app.ordering.mapper

import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod

/**
 * One shared instance that holds the checkout in progress for the whole process.
 */
object CheckoutSession {

    @JvmStatic
    var cartProducts: ArrayList<CartProduct> = arrayListOf()

    @JvmStatic
    var orderPlaced: Boolean = false

    @JvmStatic
    var selectedVendor: Vendor? = null

    @JvmStatic
    var currentVendor: Vendor? = null

    @JvmStatic
    var orderNote: String? = null

    @JvmStatic
    var deliveryAddress: String? = null

    @JvmStatic
    var customerName: String? = null

    var purchaseOrderNumber: String? = null

    var tipPercent: Int? = null

    var tableNumber: Int? = null

    var paymentMethod: PaymentMethod? = null

    /** The responses to the delivery location's custom fields, by field id. */
    @JvmStatic
    var vendorOpeningHours: MutableMap<String, String?>? = null

    /** The promo code applied to the order, sent with every price request and the order. */
    var promoCode: String? = null

    /** The delivery date, location and time sent with the last price request. */
    var deliveryDate: String? = null
    var deliveryLocationId: Int? = null
    var deliveryTimeId: Int? = null

    @JvmStatic
    fun addCartProduct(cartProduct: CartProduct) {

        cartProducts.add(cartProduct)
    }

    /**
     * Leaves currentVendor, purchaseOrderNumber, tipPercent and tableNumber as they are.
     */
    @JvmStatic
    fun clear() {

        // A new list is assigned, so a reference taken earlier keeps its old items.
        cartProducts = arrayListOf()

        orderPlaced = false

        selectedVendor = null

        orderNote = null

        deliveryAddress = null

        customerName = null

        paymentMethod = null

        vendorOpeningHours = null

        promoCode = null

        deliveryDate = null
        deliveryLocationId = null
        deliveryTimeId = null
    }
}
