/*
 * Builds the read-only receipt rows for a past order and runs the "order again" check that
 * rebuilds a cart from the vendor's current menu. trackOrderAgain asks the interactor for the
 * vendor, which answers through onVendorLoaded; handleVendor, buildCartProducts, the two create
 * helpers and checkReorderAvailability then run in that order. All reorder steps read the same
 * order from interactor.currentOrder(), and the rebuilt vendor and cart are written to the shared
 * CheckoutSession. The outcome of each path is reported through the nullable view, so nothing is
 * shown while no view is attached.
 */
package app.ordering.reorder

import adapter.ItemBinder
import checkout.CostSummaryAdapterItem as CostSummaryItem
import app.ordering.mapper.CheckoutSession
import app.ordering.mapper.toCartProductItem
import app.text.formatCurrency
import app.text.formatPercent
import app.text.hasText
import app.vendor.model.MenuHeaderItem
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.ordering.MenuItems
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderItem
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ReorderValidation
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.feature.ordering.model.CartAddon
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.london.fenchurch.R
import kotlin.math.abs
import receipt.ReceiptDetailsAdapterItem as ReceiptDetailsItem
import receipt.ReceiptPaymentDetailsAdapterItem as ReceiptPaymentDetailsItem
import receipt.ReceiptVendorInfoItem
import timber.log.Timber
import java.util.UUID

/**
 * Acts as the interactor's listener, so its results come back through the overridden callbacks at
 * the end of the class rather than as return values.
 */
class ReorderPresenter(
    val interactor: ReceiptInteractor,
    val resourceWrapper: ResourceWrapper,
) : BaseContract(), ReceiptListener {

    /**
     * @property view View reference
     */
    var view: ReceiptView? = null

    init {
        // Registers at construction, so the callbacks below can fire for any request made after
        // this point.
        interactor.setListener(this)
    }

    fun reorder(orderId: String) {
        // Loading is shown here; onError and onOrderCancelled are the callbacks that hide it.
        view?.showLoading()
        interactor.reorder(orderId)
    }


    fun showOrderReceipt(order: OrderHistoryModel, currencySymbol: String) {
        val items = arrayListOf<ItemBinder<*>>()

        // A seller line is shown only when both the business number name and the number have text,
        // giving "name : number"; otherwise the vendor row gets null.
        val soldBy = if (order.vendorBusinessNumberName.hasText() && order.vendorBusinessNumber.hasText()) {
            "${order.vendorBusinessNumberName} : ${order.vendorBusinessNumber}"
        } else null
        items += ReceiptVendorInfoItem(
            vendorName = order.vendorName,
            vendorAddress = order.vendorLocation,
            vendorContact = soldBy,
            onClose = { view?.presentCloseReceipt() }
        )

        // Joins date, time and location as "date time - location", adding each separator only when
        // text is already present, so a location alone comes out without a leading " - ".
        val deliveryInfo = StringBuilder()
        if (!order.deliveryDate.isNullOrBlank())
            deliveryInfo.append("${order.deliveryDate}")

        if (!order.deliveryTime.isNullOrBlank()) {
            if (deliveryInfo.isNotBlank())
                deliveryInfo.append(" ")
            deliveryInfo.append("${order.deliveryTime}")
        }

        if (!order.deliveryLocation.isNullOrBlank()) {
            if (deliveryInfo.isNotBlank())
                deliveryInfo.append(" - ")
            deliveryInfo.append("${order.deliveryLocation}")
        }

        items += ReceiptDetailsItem(
            orderId = order.orderId,
            orderStatus = order.status,
            statusText = order.statusText,
            receiptNumber = order.invoiceNumber,
            orderDate = order.orderDate,
            deliveryInfo = deliveryInfo.toString(),
            collectionCode = order.collectionCode,
            customFields = order.customFields,
            onFinishedLayingOut = { view?.presentInitialScrollPosition() }

        )

        items += MenuHeaderItem(resourceWrapper.getString(R.string.ordering_your_order))
        order.orderItems?.forEach { item ->
            // Receipt rows are read-only, so taps on a product or an add-on do nothing.
            items += item.toCartProductItem(currencySymbol, {}, {})
        }

        // Each zero cost becomes null so its row is left out of the summary.
        val formattedDiscountCost = if (order.costDiscount != 0f) {
            order.costDiscount.formatCurrency(currencySymbol)
        } else null

        val formattedDeliveryCost = if (order.deliveryCost != 0f) {
            order.deliveryCost.formatCurrency(currencySymbol)
        } else null

        val formattedTaxCost = if (order.taxCost != 0f) {
            order.taxCost.formatCurrency(currencySymbol)
        } else null

        val formattedTipCost = if (order.tipCost != 0f) {
            // With tip details the label is the bracketed percentage; without them it is empty,
            // leaving a leading space before the amount.
            val tipLabel = order.tipDetails?.let {
                resourceWrapper.getFormattedString(
                    R.string.common_text_in_brackets,
                    it.percentage.formatPercent()
                )
            }.orEmpty()

            "$tipLabel ${order.tipCost.formatCurrency(currencySymbol)}"
        } else null

        // The summary is added only if discount, delivery or tax is non-zero; a tip on its own
        // does not make it appear.
        if (formattedDiscountCost != null || formattedDeliveryCost != null || formattedTaxCost != null) {
            items += CostSummaryItem(
                subTotal = order.ordersubtotal.formatCurrency(currencySymbol),
                tax = formattedTaxCost,
                taxName = order.taxName,
                taxInclusive = order.taxInclusive,
                promotion = formattedDiscountCost,
                delivery = formattedDeliveryCost,
                null,
                promoCode = order.promoCode,
                null,
                tip = formattedTipCost
            )
        }

        // A rejected order shows zero paid instead of its discounted total.
        val paidAmount =
            if (order.status == OrderStatus.REJECTED) 0f
            else order.costTotalDiscounted

        items += ReceiptPaymentDetailsItem(
            cardType = order.cardBrand,
            cardDigits = resourceWrapper.getFormattedString(R.string.card_numbers, order.cardLastFourDigits ?: ""),
            amountPaid = paidAmount.formatCurrency(currencySymbol, true),
            paymentStatus = order.paymentStatus,
            paymentType = order.paymentType
        )

        view?.presentReceiptDetails(items)
    }

    /**
     * Checks that the vendor is available and rebuilds the cart from the previous order.
     */
    private fun handleVendor(vendor: Vendor?) {
        if (vendor == null) {
            // A missing vendor logs the current order's id and shows the unavailable message with
            // no vendor details.
            Timber.d("Vendor missing, order: ${interactor.currentOrder().orderId}")
            view?.hideLoading()
            view?.presentVendorUnavailable()
            return
        }
        // A details flag of "0" or a null menu both count as unavailable; a null details object
        // alone does not.
        val isAvailable = vendor.details?.isAvailable != "0" && vendor.menu != null
        if (!isAvailable) {
            Timber.d("Vendor Unavailable: ${vendor.details?.vendorID}")
            view?.hideLoading()
            view?.presentVendorUnavailable(vendor.details?.name, vendor.details?.openingHours ?: emptyMap())
            return
        }

        // The vendor is stored in both session fields before the cart is built; the menu is
        // non-null here because isAvailable required it.
        CheckoutSession.selectedVendor = vendor
        CheckoutSession.currentVendor = vendor
        buildCartProducts(vendor.menu!!)
    }


    private fun buildCartProducts(vendorMenu: ArrayList<MenuItems>) {
        val cartProducts = arrayListOf<CartProduct>()
        val reorderData = interactor.currentOrder()
        // Every later step reads this same order, including its reorder validation lists.
        val orderItems = reorderData.orderItems ?: return

        for (item in orderItems) {
            // Products listed as removed are dropped, which later makes the item-count check
            // report a changed order.
            val skip = reorderData.reorderValidation?.removedProducts?.contains(item.productId) == true
            if (skip) continue

            // The first menu category holding the product wins; its position becomes the cart
            // product's index, and items no longer on the menu are skipped.
            val menuIndex = vendorMenu.indexOfFirst { menu ->
                menu.products.any { it.productID == item.productId }
            }
            if (menuIndex < 0) continue

            val menuItem = vendorMenu[menuIndex]
            val product = menuItem.products.first { it.productID == item.productId }

            val addons = ArrayList<CartAddon>()

            val categoryName = menuItem.menuItemTitle
            val menuCategoryId = menuItem.id
            // Handle Product Sizes
            if (product.priceList.size != 1) {
                val basePrice = product.priceList.last().amount
                val selectedPriceItem = product.priceList.firstOrNull { it.size == item.size }

                val sizePrice = (selectedPriceItem?.amount ?: 0f) - basePrice
                // When the size adds nothing, originalPrice is also 0 so the addon shows no price
                // difference.
                val originalPrice = if (sizePrice == 0f) {
                    sizePrice
                } else {
                    (item.price?.toFloatOrNull() ?: 0f) - basePrice
                }
                addons += createCartAddon(
                    addonGroup = "Product_Size",
                    addonName = resourceWrapper.getString(R.string.ordering_size),
                    type = SelectType.SINGLE,
                    itemName = selectedPriceItem?.size,
                    price = sizePrice,
                    addonId = "Product_Size",
                    isSelected = false,
                    originalPrice = originalPrice,
                    validation = null,
                    isRequired = true
                )
            }

            // Handle Addons
            val orderItemAddons = item.addons ?: emptyList()
            for (addon in orderItemAddons) {
                // Addons whose option id is in the removed list are dropped, as are addons whose
                // option or item no longer exists on the product.
                if(reorderData.reorderValidation?.removedAddons?.contains(addon.optionId) == true) continue

                val option = product.options.firstOrNull { addon.optionId == it.id } ?: continue
                val selectedOption = option.items.firstOrNull { it.addonId == addon.addonId } ?: continue

                // Required is true when any item of the option is flagged "1", and the reorder
                // validation is passed so price changes and selections can override menu values.
                addons += createCartAddon(
                    addonGroup = option.id,
                    addonName = option.name,
                    type = option.selectType,
                    itemName = selectedOption.name,
                    price = selectedOption.price,
                    addonId = selectedOption.addonId,
                    isSelected = selectedOption.selected == "1",
                    originalPrice = addon.price?.toFloatOrNull() ?: 0f,
                    validation = reorderData.reorderValidation,
                    isRequired = (option.items.any { it.required == "1" })
                )
            }

            cartProducts += createCartProduct(
                product = product,
                category = categoryName,
                menuId = menuCategoryId,
                menuIndex = menuIndex,
                item = item,
                addons = addons,
                validation = reorderData.reorderValidation
            )
        }

        checkReorderAvailability(cartProducts, reorderData)
    }

    private fun createCartProduct(
        product: Product,
        category: String,
        menuId: Int,
        menuIndex: Int,
        item: OrderItem,
        addons: ArrayList<CartAddon>,
        validation: ReorderValidation?
    ): CartProduct {
        // Base price falls back to 0 when the product has no price list entries.
        val basePrice = product.priceList?.lastOrNull()?.amount ?: 0f
        val selectedPriceItem = product.priceList.firstOrNull { it.size == item.size }
        val sizeName = item.size ?: selectedPriceItem?.size.orEmpty()
        val sizeId = selectedPriceItem?.id.orEmpty()

        val offerPrice = selectedPriceItem?.amount ?: 0f
        val priceChangedItem = validation?.productPriceChanges?.firstOrNull { it.id == product.productID }
        val priceDiff = priceChangedItem?.let { it.newPrice - it.oldPrice }

        val orderPrice = item.price?.toFloatOrNull() ?: 0f
        // A validation price change wins; otherwise the difference is current size price minus
        // ordered price, e.g. 5.0 - 5.5 = -0.5, and any non-zero value marks the order as changed.
        val originalPrice = priceDiff ?: (offerPrice - orderPrice)
        val singlePrice = priceChangedItem?.newPrice ?: offerPrice
        // The size addon carries the difference to the base price, so the total starts from the base price
        val total = basePrice + addons.fold(0f) { sum, addon -> sum + addon.addonItemPrice }

        // When validation exists, only its sold-out list decides; otherwise the product's own "1"
        // flag does.
        val soldOut = validation?.soldOutProducts?.contains(product.productID) ?: (product.soldOut == "1")
        // Each rebuilt line gets a fresh random id, so cart ids never match those of the past
        // order.
        val id = UUID.randomUUID().toString()
        return CartProduct(
            cartProductID = id,
            productId = product.productID,
            productName = product.productName,
            categoryName = category,
            index = menuIndex,
            priceName = sizeName,
            priceId = sizeId,
            basePrice = basePrice,
            additionalPrice = singlePrice - basePrice,
            price = total,
            quantity = item.quantity?.toInt() ?: 1,
            addons = addons,
            soldOut = soldOut,
            originalPriceDiff = originalPrice
        )
    }

        private fun createCartAddon(
        addonGroup: String,
        addonName: String,
        type: SelectType,
        itemName: String?,
        price: Float,
        addonId: String,
        isSelected: Boolean,
        originalPrice: Float,
        validation: ReorderValidation?,
        isRequired: Boolean
    ): CartAddon {
        // A listed addon price change supplies both the new price and the difference; otherwise
        // the difference is current price minus ordered price. The size addon passes no
        // validation, so only its computed values are used.
        val priceChangedAddon = validation?.addonPriceChanges?.firstOrNull { it.id == addonId }

        val priceDifference = priceChangedAddon?.let { it.newPrice - it.oldPrice } ?: (price - originalPrice)
        val newPrice = priceChangedAddon?.newPrice ?: price
        // With validation present its selected list alone decides selection; without it the
        // caller's flag is used, which is false for the size addon.
        val selected = validation?.selectedAddons?.contains(addonId) ?: isSelected
        return CartAddon(
            addonName,
            addonGroup,
            itemName,
            addonId,
            newPrice,
            type,
            selected,
            priceDifference,
            isRequired
        )
    }

    private fun checkReorderAvailability(
        cartProducts: ArrayList<CartProduct>,
        reorderData: OrderHistoryModel,
    ) {
        // The cart is rejected only when every rebuilt product is sold out; an empty list also
        // lands here.
        val hasAvailableItems = cartProducts.any { !it.soldOut }
        if (!hasAvailableItems) {
            view?.hideLoading()
            view?.presentNoAvailableProducts()
            return
        }

        // The cart is stored in the session before any change checks, so it is kept whether the
        // view then shows "order again" or "order changed".
        CheckoutSession.cartProducts = cartProducts
        view?.hideLoading()

        var calculatedTotal = 0f
        cartProducts.forEach {
            calculatedTotal += it.price * it.quantity
        }

        // Validity codes "1" and "2" report a changed order without running the comparisons below.
        when (reorderData.reorderValidity) {
            "1", "2" -> {
                view?.presentOrderAgainOrderChanged()
                return
            }
        }

        // Compare item count
        if (cartProducts.size != reorderData.orderItems?.size) {
            view?.presentOrderAgainOrderChanged()
            return
        }

        // Compare overall total
        val finalOrderTotal =
            calculatedTotal + reorderData.deliveryCost + reorderData.tipCost

        if (abs(reorderData.orderTotal - finalOrderTotal) >= 0.1) {
            view?.presentOrderAgainOrderChanged()
            return
        }

        // Check for any product price changes
        val isValidReorder = cartProducts.none {
            it.originalPriceDiff != 0f
        }

        if (isValidReorder) view?.presentOrderAgain()
        else view?.presentOrderAgainOrderChanged()
    }


    /**
     * Hides loading and logs the message; nothing is shown to the user.
     */
    override fun onError(message: String?) {
        view?.hideLoading()
        Timber.d(message)
    }


    override fun onVendorLoaded(vendor: Vendor?) {
        // Continues the flow started by trackOrderAgain.
        handleVendor(vendor)
    }

    override fun onOrderCancelled(orderId: String) {
        view?.hideLoading()
        // Hides loading and passes the cancelled order's id to the view.
        view?.presentOrderCancelled(orderId)
    }

    fun trackOrderAgain() {
        view?.showLoading()
        // The event and the vendor fetch happen only when the current order has a vendor id.
        val vendorId = interactor.currentOrder().vendorId
        vendorId?.let { id ->
            view?.trackOrderAgainEvent(id)
            interactor.fetchVendor(id)
        }
    }

}
