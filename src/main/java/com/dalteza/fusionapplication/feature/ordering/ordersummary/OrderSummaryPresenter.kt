/*
 * Runs the order summary checkout screen by keeping one ordered list of adapter rows and pushing
 * the whole list to the view after each change. The rows are a header, delivery options, cart
 * products, a cost summary, promo, payment, terms and a place order button. User actions rewrite
 * rows. Then requestPriceUpdate marks the cost summary as loading and schedules a debounced price
 * request through the interactor. The answer returns through showPriceDetails, which fills in the
 * totals and the promo result and flags sold-out items. Checkout state (cart products, payment
 * method, promo code, delivery choices) is shared through CheckoutSession, and initialize must run
 * first because it sets currencySymbol and builds the rows that the other methods look up by type.
 */
package com.dalteza.fusionapplication.feature.ordering.ordersummary

import adapter.AdapterItem
import app.cart.addon.BaseAddonItem as AddonAdapterItem
import app.cart.addon.AddonsHeaderAdapterItem as AddonsHeaderItem
import app.cart.addon.CartAddonAdapterItem as CartAddonItem
import app.cart.addon.CartProductAdapterItem
import app.cart.addon.DeliveryOptionsAdapterItem
import app.cart.addon.ProductHeaderAdapterItem
import app.cart.addon.PromoCodeAdapterItem
import app.cart.addon.TsAndCsItem
import app.cart.addon.UpdateCartAddonAdapterItem
import checkout.CheckoutHeaderAdapterItem as CheckoutHeaderItem
import checkout.CostSummaryAdapterItem as CostSummaryItem
import app.checkout.PaymentDetailsAdapterItem
import app.checkout.PlaceOrderAdapterItem
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.customview.ListSectionHeaderView
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.dalteza.fusionapplication.data.model.response.ordering.SoldOutDetail
import com.dalteza.fusionapplication.data.policy.Policy
import com.dalteza.fusionapplication.feature.ordering.model.CartAddon
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.london.fenchurch.R
import policy.PolicyManager
import app.ordering.mapper.CheckoutSession
import app.ordering.mapper.findProductById
import app.ordering.mapper.mapPaymentTypes
import timber.log.Timber
import app.text.debounceInput
import app.text.formatCurrency
import app.vendor.model.MenuHeaderItem

/**
 * Receives interactor results through the overridden OrderSummaryUi callbacks and clicks on the
 * section header action through onAction.
 */
class OrderSummaryPresenter(
    private val interactor: OrderSummaryViewModel,
    private val sharedPrefWrapper: AppPreferences,
    private val resourceWrapper: ResourceWrapper,
    private val view: OrderSummaryScreen
) : BasePresenter(), OrderSummaryUi,
    ListSectionHeaderView.OnActionClickListener {

    /**
     * True while the cart is in edit mode. Only onAction flips it, and onAction flips it back when
     * leaving edit mode would leave no valid products.
     */
    var isEditing = false
        private set
    /**
     * Set by amount and addon changes and cleared on every onAction toggle; onBackPressed uses it
     * to choose between the edit cart modal and leaving the screen.
     */
    private var hasChanges = false
    private var policy: Policy? = null
    /**
     * Null until showDeliveryLocations stores a non-null list; every lookup treats null as an
     * empty list.
     */
    private var deliveryLocations: ArrayList<OrderDeliveryLocationModel>? = null
    /**
     * Assigned in initialize; reading it earlier throws UninitializedPropertyAccessException, so
     * initialize must be the first call.
     */
    private lateinit var currencySymbol: String
    /**
     * True from onAddPromoClicked until onRemovePromoClicked; showPriceDetails writes the promo
     * result into its row only while this is true.
     */
    private var promoApplied = false
    /**
     * Mirrors canPlaceOrder from the last price response and is reset to false whenever a new
     * price is requested, so the place order button stays disabled (outside edit mode) while a
     * price is pending.
     */
    private var showTipping = false
    /**
     * Time in milliseconds of the last proceed click that was accepted, used for the 500 ms guard
     * in onProceedClicked.
     */
    private var lastActionTime = 0L
    /** The total of the last price response; the tipping step adds its tip to it. */
    var orderTotal = 0f
        private set
    /**
     * Passed to the price request made after delivery locations arrive, where it chooses whether
     * sold-out products and optional out-of-stock addons are dropped.
     */
    private var shouldRefresh = false

    /**
     * The rows are found by type with indexOfFirst or firstOrNull, so each single-instance row
     * kind is expected at most once. Several methods replace this list with a rebuilt copy instead
     * of editing it in place.
     */
    private var items: MutableList<AdapterItem> = ArrayList()

    /**
     * locationNames and locationCosts are parallel lists rebuilt by buildLocationItem in
     * deliveryLocations order. A cost is null when additionalCost does not parse as a number.
     */
    private val locationNames = ArrayList<String>()
    private val locationCosts = ArrayList<Float?>()

    // Ids of the products and addons sent with the last price request
    private var productIds: List<String> = ArrayList()
    /**
     * In markOutOfStockItems, a listed product or addon whose id is missing from these lists
     * counts as unavailable.
     */
    private var addonIds: List<String> = ArrayList()

    /**
     * Price requests go through debouncer instead of calling makeGetOrderPriceCall directly. The
     * Boolean is the refresh flag.
     */
    private val debouncer = debounceInput<Boolean> { refresh -> makeGetOrderPriceCall(refresh) }

    /**
     * Gathers the vendor's payment types, note and label plus the current CheckoutSession method
     * into one payment row; with no vendor selected, nulls are passed through.
     */
    private fun buildPaymentItem(): PaymentDetailsAdapterItem {
        val paymentTypes = CheckoutSession.selectedVendor?.details?.paymentTypes
        val list = mapPaymentTypes(paymentTypes)
        val paymentNote = CheckoutSession.selectedVendor?.details?.paymentNote
        val paymentLabel = CheckoutSession.selectedVendor?.details?.paymentLabel
        val method = CheckoutSession.paymentMethod
        return PaymentDetailsAdapterItem(list, paymentNote, paymentLabel, method, PaymentMethodSelectedAction)
    }

    /**
     * Builder to show place order button with total amount.
     * @param placeOrderLabel Parameter to disambiguate button text.
     * @param enable Parameter to determine whether to disable  the button.
     */
    private fun buildPlaceOrderButton(
        placeOrderLabel: String? = null,
        enable: Boolean
    ): PlaceOrderAdapterItem {

        // With no label given, the text is built from the cost summary's totalCost, or from an
        // empty string when there is no summary row.
        var label = placeOrderLabel

        if (label == null) {
            val summary = items.firstOrNull { it is CostSummaryItem } as CostSummaryItem?
            val cost = summary?.totalCost ?: ""

            // Pay on arrival gets the confirm order wording; every other method, including none,
            // gets the place order wording.
            label = if (CheckoutSession.paymentMethod == PaymentMethod.PayOnArrivalMethod) {
                resourceWrapper.getFormattedString(R.string.ordering_confirm_order, cost)
            } else {
                resourceWrapper.getFormattedString(R.string.ordering_place_order, cost)
            }
        }

        // && binds tighter than ||, so the button is enabled when isEditing is true, or when both
        // showTipping and enable are true. Example: not editing, showTipping false, enable true
        // gives disabled. Each build also pushes the label to the view, so callers that discard
        // the returned row still update the visible button.
        view.presentPlaceOrderButton(label, isEditing || showTipping && enable)

        return PlaceOrderAdapterItem(
            text = label,
            isEnabled = isEditing || showTipping && enable,
            onClick = { onProceedClicked() }
        )
    }

    /**
     * Builder to show voucher/temporary credit details.
     * @param promoCode Parameter to prefill data.
     * @param wasSuccessful Parameter to phrase success message.
     */
    private fun buildPromoItem(
        promoCode: String?,
        orderTotal: Float?,
        wasSuccessful: Boolean?,
        error: String? = null
    ) = PromoCodeAdapterItem(
        promoCode = promoCode,
        discountAmount = orderTotal,
        wasSuccessful = wasSuccessful,
        errorMessage = error,
        onAddClicked = { value -> onAddPromoClicked(value) },
        onRemoveClicked = { onRemovePromoClicked() },
        clearPromoStatus = { value -> clearPromoStatus(value) }
    )

    /**
     * The error flag becomes isWarningShown and the policy link becomes the row label; checkbox
     * changes go back to onCheckChanged.
     */
    private fun buildPolicyItem(
        isVisible: Boolean,
        error: Boolean,
        isAccepted: Boolean,
        policyUrl: String?
    ) = TsAndCsItem(
        isChecked = isAccepted,
        isTermsVisible = isVisible,
        label = policyUrl,
        isWarningShown = error,
        onTermsClicked = { onTermsClicked() },
        onCheckChanged = { checked -> onCheckChanged(checked) }
    )

    /**
     * Keeps the discount and success flag of the current promo row and stores the newly typed
     * code; the error argument is left out, so any error message is cleared. It neither refreshes
     * the view nor requests a price, and does nothing when the promo row is absent.
     */
    fun clearPromoStatus(promoCode: String) {
        val index = items.indexOfFirst {
            it is PromoCodeAdapterItem
        }

        if (index >= 0) {
            val item = items[index] as PromoCodeAdapterItem

            items[index] = buildPromoItem(
                promoCode = promoCode,
                orderTotal = item.discountAmount,
                wasSuccessful = item.wasSuccessful
            )
        }
    }

    /**
     * Replaces an existing button with a disabled one, which moves it to the end of the list; when
     * there is no button row, only the view's button is updated.
     */
    private fun disablePlaceOrderButton() {
        val button = buildPlaceOrderButton(enable = false)

        if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
            items.removeAll {
                it is PlaceOrderAdapterItem
            }
            items.add(button)
        }

        refreshView()
    }

    /**
     * Returns only product rows, in list order; day headers and addon rows are skipped.
     */
    private fun getCartProductItems(): List<CartProductAdapterItem> {
        return items.filterIsInstance<CartProductAdapterItem>()
    }

    /**
     * Returns the time whose title matches, else the location's first time. It returns null only
     * when the location has no times. Example: titles 12:00 and 13:00 with name 14:00 gives 12:00.
     */
    private fun findDeliveryTime(
        from: OrderDeliveryLocationModel,
        name: String?
    ): OrderDeliveryTimesModel? {
        for (time in from.deliveryTimes) {
            if (time.title == name) {
                return time
            }
        }

        return if (from.deliveryTimes.isNotEmpty()) {
            from.deliveryTimes.first()
        } else {
            null
        }
    }

    /**
     * Returns the location whose name matches, else the first one. Precondition: from must not be
     * empty, since from[0] throws IndexOutOfBoundsException on an empty list.
     */
    private fun findDeliveryLocation(
        from: ArrayList<OrderDeliveryLocationModel>,
        name: String?
    ): OrderDeliveryLocationModel {
        for (location in from) {
            if (location.name == name) {
                return location
            }
        }

        return from[0]
    }

    /**
     * Updates price details.
     */
    private fun requestPriceUpdate(swipeToRefresh: Boolean = true) {
        // Precondition: items must hold a cost summary row; first throws NoSuchElementException
        // otherwise.
        val index = items.indexOfFirst {
            it is CostSummaryItem
        }
        val item = items.first { it is CostSummaryItem } as CostSummaryItem

        // The copy keeps the previous labels and only turns on the loading state until
        // showPriceDetails replaces the row.
        items[index] = item.copy(isLoading = true)
        showTipping = false
        updatePlaceOrderButton()
        refreshView()
        // The flag reaches makeGetOrderPriceCall as refresh. The default true drops sold-out
        // products and optional out-of-stock addons from the request.
        debouncer(swipeToRefresh)
    }

    private fun markOutOfStockItems(soldOutItems: List<SoldOutDetail>) {
        // Sold-out entries without an id are ignored.
        val soldOutIds = soldOutItems.mapNotNull { it.id }

        var refresh: Boolean
        if (soldOutIds.isNotEmpty()) {
            // Gathers ids already flagged in the current rows, both products and addons of either
            // kind, to tell new sold-out items from known ones.
            val flaggedIds = mutableListOf<String>()
            for (product in items.filterIsInstance<CartProductAdapterItem>()) {
                if (product.isOutOfStock) {
                    flaggedIds.add(product.id)
                }
                for (addon in product.addons) {
                    if (addon is CartAddonItem) {
                        if (addon.isOutOfStock) {
                            flaggedIds.add(addon.id)
                        }
                        continue
                    }
                    if (addon is UpdateCartAddonAdapterItem) {
                        if (addon.isOutOfStock) {
                            flaggedIds.add(addon.id)
                        }
                    }
                }
            }

            // Only items that were not flagged before are reported
            val knownIds = flaggedIds.distinct()
            // Shows the out-of-stock notice at most once per call. Example: flagged A, sold-out
            // list A and B gives the notice; sold-out list A alone gives none.
            for (id in soldOutIds) {
                if (!knownIds.contains(id)) {
                    view.presentOutOfStockProduct()
                    break
                }
            }
            // Automatic repricing is armed only when the response listed sold-out items; a
            // required unavailable addon below can disarm it.
            refresh = true
        } else {
            refresh = false
        }

        val modified = ArrayList<AdapterItem>(items.size)
        for (item in items) {
            var updated = item
            if (item is CartProductAdapterItem) {
                // A product is unavailable if it is sold out or was left out of the last request.
                // A product dropped by an earlier refresh request therefore stays flagged.
                val isUnavailable = soldOutIds.any { it == item.id } || productIds.none { it == item.id }

                val addons = item.addons.map { addon ->
                    when (addon) {
                        is CartAddonItem -> {
                            // An addon is unavailable when it is sold out, or when its product is
                            // available but the addon id was not sent in the last request. Under
                            // an unavailable product, the addon is marked only through
                            // isParentProductOutOfStock.
                            val addonUnavailable = if (!soldOutIds.contains(addon.id)) {
                                if (!isUnavailable) addonIds.none { it == addon.id } else false
                            } else {
                                true
                            }

                            // A missing required addon needs the user to edit the product
                            if (addon.isRequired && addonUnavailable) {
                                refresh = false
                            }
                            addon.copy(isOutOfStock = addonUnavailable, isParentProductOutOfStock = isUnavailable)
                        }

                        is UpdateCartAddonAdapterItem -> {
                            // Same availability rules as the CartAddonItem branch, applied to the
                            // editable addon rows used in edit mode.
                            val addonUnavailable = if (!soldOutIds.contains(addon.id)) {
                                if (!isUnavailable) addonIds.none { it == addon.id } else false
                            } else {
                                true
                            }

                            if (addon.isRequired && addonUnavailable) {
                                refresh = false
                            }
                            addon.copy(isOutOfStock = addonUnavailable, isParentProductOutOfStock = isUnavailable)
                        }

                        else -> addon
                    }
                }

                // Only product rows change; every other row is copied into the new list as it is.
                updated = item.copy(addons = addons, isOutOfStock = isUnavailable)
            }
            modified.add(updated)
        }

        // The flags are shown before any repricing starts, so they are visible while the new price
        // loads.
        items = modified
        refreshView()

        // Reprices only when sold-out items were listed and no required addon became unavailable.
        // requestPriceUpdate() passes true, so makeGetOrderPriceCall drops the newly flagged items.
        if (refresh) {
            requestPriceUpdate()
        }
    }

    /**
     * Called through the debouncer. The refresh filter keeps an addon when it is in stock or
     * required. Example: addons X (optional, out of stock), Y (required, out of stock) and Z (in
     * stock) send Y and Z.
     */
    fun makeGetOrderPriceCall(refresh: Boolean) {
        val products: List<CartProduct> = if (refresh) {
            getCartProducts().filter { !it.soldOut }.map { product ->
                product.copy(addons = product.addons.filter { addon ->
                    !addon.isOutOfStock || (addon.isOutOfStock && addon.isRequired)
                })
            }
        } else {
            getCartProducts()
        }

        // With no products left, no request is made. The summary shows zero subtotal and message
        // labels and keeps the previous tax name, inclusive flag, tax and delivery. Precondition:
        // a summary row exists, since items[-1] throws.
        if (products.isEmpty()) {
            val index = items.indexOfFirst { it is CostSummaryItem }
            val summary = items.firstOrNull { it is CostSummaryItem } as CostSummaryItem?
            val zeroCost = formatCurrency(0f, currencySymbol, true)

            items[index] = CostSummaryItem(
                subTotal = zeroCost,
                message = zeroCost,
                taxName = summary?.taxName,
                taxInclusive = summary?.taxInclusive ?: false,
                promotion = null,
                tax = summary?.tax,
                totalCost = summary?.tax ?: zeroCost,
                delivery = summary?.delivery,
                promoCode = null,
                tip = null
            )
            refreshView()
            view.hideLoading()
            return
        }

        // The ids are recorded before the vendor check; markOutOfStockItems compares the rows
        // against these.
        productIds = products.map { it.productId }
        addonIds = products.flatMap { it.addons }.mapNotNull { it.id }

        // Without a vendor id, the method returns before any request and the summary keeps the
        // loading state set by requestPriceUpdate.
        val vendorID = CheckoutSession.selectedVendor?.details?.vendorID ?: return

        val deliveryItem = items.firstOrNull { it is DeliveryOptionsAdapterItem } as DeliveryOptionsAdapterItem?
        val locations = deliveryLocations ?: arrayListOf()

        // A location is resolved only when a delivery row and loaded locations both exist; an
        // unknown name resolves to the first location.
        val location = if (deliveryItem != null && locations.isNotEmpty()) {
            findDeliveryLocation(locations, deliveryItem.deliveryLocation ?: "")
        } else {
            null
        }

        val deliveryTime = if (deliveryItem != null && location != null) {
            findDeliveryTime(location, deliveryItem.deliveryTime ?: "")
        } else {
            null
        }

        // Only a card method has a card id; every other method sends an empty id.
        val cardId = (CheckoutSession.paymentMethod as? PaymentMethod.CardMethod)?.id ?: ""
        // Card maps to PAY_NOW and pay on arrival maps to PAY_ON_ARRIVAL; pay later and no method
        // both map to INVALID_TYPE.
        val paymentType = when (CheckoutSession.paymentMethod) {
            is PaymentMethod.CardMethod -> PaymentType.PAY_NOW
            PaymentMethod.PayOnArrivalMethod -> PaymentType.PAY_ON_ARRIVAL
            PaymentMethod.PayLaterMethod, null -> PaymentType.INVALID_TYPE
        }

        // The resolved date and ids are stored in CheckoutSession before the request; ids that do
        // not parse as integers become null.
        CheckoutSession.deliveryDate = deliveryTime?.date
        CheckoutSession.deliveryLocationId = location?.id?.toIntOrNull()
        CheckoutSession.deliveryTimeId = deliveryTime?.id?.toIntOrNull()

        interactor.getOrderPrice(
            cardId,
            vendorID,
            products,
            CheckoutSession.promoCode,
            deliveryTime?.date,
            location?.id?.toIntOrNull(),
            deliveryTime?.id?.toIntOrNull(),
            paymentType
        )
        refreshView()
    }

    /**
     * Resets the promo row to the typed code with no discount, result or error. It sets
     * promoApplied so the next price response fills in the result, and stores the code in
     * CheckoutSession for the request.
     */
    fun onAddPromoClicked(promoCode: String) {
        val index = items.indexOfFirst {
            it is PromoCodeAdapterItem
        }

        if (index >= 0) {
            items[index] = buildPromoItem(promoCode, null, null)
        }

        promoApplied = true
        CheckoutSession.promoCode = promoCode

        requestPriceUpdate()
    }

    /**
     * Looks the row up by uniqueId, the cart row id, not the product id; with no match nothing
     * happens.
     */
    fun onAddonClicked(uniqueId: String) {
        val item = items.firstOrNull {
            it is CartProductAdapterItem && it.uniqueId == uniqueId
        } as CartProductAdapterItem?

        if (item != null) {
            onProductClicked(item)
        }
    }

    /**
     * Only editable addon rows on the matching product are toggled, with isRemoved set to
     * deselected; CartAddonItem rows are left alone, so this only affects edit mode.
     */
    fun onAddonStatusChanged(uniqueId: String, addonId: String, deselected: Boolean) {
        hasChanges = true
        val modified = ArrayList<AdapterItem>(items.size)
        for (item in items) {
            var updated = item
            if (item is CartProductAdapterItem && item.uniqueId == uniqueId) {
                val modifiedAddons = item.addons.map {
                    if (it is UpdateCartAddonAdapterItem) {
                        if (it.id == addonId) {
                            it.copy(isRemoved = deselected)
                        } else {
                            it
                        }
                    } else {
                        it
                    }
                }
                updated = item.copy(addons = modifiedAddons)
            }
            modified.add(updated)
        }

        items = modified
        refreshView()
        requestPriceUpdate()
    }

    /**
     * The count is also copied into each addon's productCount. A count of 0 leaves the row listed,
     * but getCartProducts drops it from requests.
     */
    fun onAmountChanged(uniqueId: String, count: Int) {
        hasChanges = true

        val modified = ArrayList<AdapterItem>(items.size)

        for (item in items) {
            var updated = item
            if (item is CartProductAdapterItem && item.uniqueId == uniqueId) {
                val addons = item.addons.map { addon ->
                    when (addon) {
                        is CartAddonItem -> addon.copy(productCount = count)
                        is UpdateCartAddonAdapterItem -> addon.copy(productCount = count)
                        else -> addon
                    }
                }
                updated = item.copy(count = count, addons = addons)
            }
            modified.add(updated)
        }

        items = modified

        // requestPriceUpdate already refreshes the view after marking the summary as loading; the
        // final refresh shows the list again.
        requestPriceUpdate()
        refreshView()
    }

    /**
     * The warning stays only if it was already shown, the terms are visible and the box is
     * unchecked. Checking clears it, and unchecking does not raise it; onProceedClicked raises it.
     */
    fun onCheckChanged(isAccepted: Boolean) {
        val index = items.indexOfFirst {
            it is TsAndCsItem
        }

        if (index >= 0) {
            val item = items[index] as TsAndCsItem
            items[index] = buildPolicyItem(
                isVisible = item.isTermsVisible,
                error = item.isWarningShown && item.isTermsVisible && !isAccepted,
                isAccepted = isAccepted,
                policyUrl = item.label
            )
            updatePlaceOrderButton()
            refreshView()
        }
    }

    fun onLocationClick(name: String) {
        val locations = deliveryLocations ?: arrayListOf()
        // Passes the matching or first location together with the names and costs from the last
        // buildLocationItem call.
        view.presentDeliveryLocationSelector(findDeliveryLocation(locations, name), locationNames, locationCosts)
    }

    fun onProductClicked(item: CartProductAdapterItem) {
        // Out-of-stock rows cannot be opened for editing.
        if (item.isOutOfStock) {
            return
        }

        // In edit mode, onAction first leaves edit mode and commits the edits. If no valid product
        // would remain, onAction keeps edit mode and shows the empty cart instead.
        if (isEditing) {
            onAction()
        }

        // When the vendor has no product with this id, nothing is presented.
        val product = findProductById(CheckoutSession.selectedVendor, item.id)

        if (product != null) {
            var soldOutOption: String? = null
            var sizeIndex = 0

            // Preselect the size and the single choice options of the cart item
            for (addon in item.addons) {
                if (addon is AddonAdapterItem<*>) {
                    // Size is matched without regard to case; sizeIndex becomes the price list
                    // index whose size equals the addon id, and stays 0 otherwise. Example: sizes
                    // Small and Large with addon id large gives 1.
                    if (addon.categoryName.equals("size", true)) {
                        for ((index, price) in product.priceList.withIndex()) {
                            if (addon.id.equals(price.size, true)) {
                                sizeIndex = index
                                break
                            }
                        }
                    }

                    // For a single-select option named like the addon's category, exactly the
                    // addon's item is marked "1" and the others "0". soldOutOption takes the
                    // option name when that item is out of stock, and a later match overwrites it.
                    val optionIndex = product.options.indexOfFirst { it.name == addon.categoryName }
                    if (optionIndex >= 0) {
                        val option = product.options[optionIndex]
                        if (option.selectType == SelectType.SINGLE) {
                            for (optionItem in option.items) {
                                optionItem.selected = if (optionItem.name == addon.id) "1" else "0"
                                if (optionItem.name == addon.id && addon.isOutOfStock) {
                                    optionItem.soldOut = "1"
                                    soldOutOption = option.name
                                }
                            }
                        }
                    }
                }
            }

            // For multi-select options, an item is marked "1" when any addon id equals its name,
            // and soldOut is set for out-of-stock ones; these writes go into the option items of
            // the product returned by findProductById.
            for (option in product.options) {
                if (option.selectType == SelectType.MULTI) {
                    for (optionItem in option.items) {
                        val addon = item.addons.firstOrNull {
                            it is AddonAdapterItem<*> && it.id == optionItem.name
                        } as AddonAdapterItem<*>?

                        optionItem.selected = if (addon != null) "1" else "0"
                        if (addon != null && addon.isOutOfStock) {
                            optionItem.soldOut = "1"
                        }
                    }
                }
            }

            // uniqueId and count tell the edit screen which cart row it is changing.
            view.presentEditProduct(product, item.uniqueId, item.count, sizeIndex, soldOutOption)
        }
    }

    /**
     * The row stays listed and is marked removed, with its addons flagged as parent removed; no
     * price request is made, and onAction drops removed rows when edit mode ends.
     */
    fun onRemoveProductClicked(uniqueId: String) {
        val modified = ArrayList<AdapterItem>(items.size)
        for (item in items) {
            var updated = item
            if (item is CartProductAdapterItem && item.uniqueId == uniqueId) {
                val addons = item.addons.map { addon ->
                    when (addon) {
                        is CartAddonItem -> addon.copy(isParentProductRemoved = true)
                        is UpdateCartAddonAdapterItem -> addon.copy(isParentProductRemoved = true)
                        else -> addon
                    }
                }
                updated = item.copy(addons = addons, isRemoved = true)
            }
            modified.add(updated)
        }

        items = modified
        refreshView()
    }

    /**
     * Clears the promo row, the session code and promoApplied, then reprices so the discount goes
     * away.
     */
    fun onRemovePromoClicked() {
        val index = items.indexOfFirst {
            it is PromoCodeAdapterItem
        }

        if (index >= 0) {
            items[index] = buildPromoItem("", null, null)
        }

        promoApplied = false
        CheckoutSession.promoCode = null

        requestPriceUpdate()
    }

    fun onTermsClicked() {
        view.presentTerms()
    }

    /**
     * The selector lists the location's time titles in order and opens only when the location has
     * at least one time.
     */
    fun onTimeClick(locationName: String, time: String) {
        val locations = deliveryLocations ?: arrayListOf()
        val location = findDeliveryLocation(locations, locationName)
        val deliveryTime = findDeliveryTime(location, time)
        val times = ArrayList<String>()
        for (deliveryTimeModel in location.deliveryTimes) {
            times.add(deliveryTimeModel.title)
        }

        if (deliveryTime != null) {
            view.presentDeliveryTimeSelector(deliveryTime, times)
        }
    }

    /**
     * Shows the tipping step when it is enabled, otherwise submits the order.
     */
    fun onTippingRequested() {
        // showTipping is true only after a price response with canPlaceOrder, so proceeding before
        // a valid price does nothing.
        if (!showTipping) {
            return
        }

        val shouldShowTip =
            (CheckoutSession.selectedVendor?.details?.isTippingEnabled == true)

        if (shouldShowTip) {
            view.showTipping()
        } else {
            // Without tipping, the order goes out with a tip of 0 and the total from the last
            // price response.
            submitOrder(0, orderTotal)
        }
    }

    /**
     * Rebuilds the cart product items when the cart is not being edited.
     */
    private fun addCartItems(cartProducts: ArrayList<CartProduct>, multiDay: Boolean) {
        // Skipped in edit mode so that the product rows being edited are not overwritten.
        if (!isEditing) {
            val hasDayHeader = items.firstOrNull { it is ProductHeaderAdapterItem } != null
            // New rows go where the first day header stood, or else the first product row; when
            // neither exists the index is -1 and nothing is rebuilt.
            val index = if (hasDayHeader) {
                items.indexOfFirst { it is ProductHeaderAdapterItem }
            } else {
                items.indexOfFirst { it is CartProductAdapterItem }
            }

            if (index >= 0) {
                items.removeAll {
                    it is CartProductAdapterItem || it is ProductHeaderAdapterItem
                }

                items.addAll(index, buildCartItems(cartProducts, multiDay))
            }
        }
    }

    /**
     * Passes -1 as the position, where presentItems(index) passes the index of the row that
     * changed.
     */
    private fun refreshView() {
        presentItems(-1)
    }

    private fun presentItems(position: Int) {
        view.presentOrderSummaryItems(items, position)
    }

    /**
     * Precondition: a payment row exists, since items[-1] throws; initialize always adds one.
     */
    private fun updatePaymentItem() {
        val index = items.indexOfFirst {
            it is PaymentDetailsAdapterItem
        }

        items[index] = buildPaymentItem()
        refreshView()
    }

    /**
     * Enables the place order button only when the delivery fields and terms are complete.
     */
    private fun updatePlaceOrderButton() {
        // In edit mode the button reads update order and is always enabled. It is replaced only if
        // present, and onAction removes it on entering edit mode.
        if (isEditing) {
            val button = buildPlaceOrderButton(resourceWrapper.getString(R.string.ordering_update_order), true)

            if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                items.removeAll {
                    it is PlaceOrderAdapterItem
                }
                items.add(button)
            }
            refreshView()
            return
        }

        val deliveryItem = items.firstOrNull { it is DeliveryOptionsAdapterItem } as DeliveryOptionsAdapterItem?

        if (deliveryItem != null && deliveryItem.showErrors) {
            disablePlaceOrderButton()
            return
        }

        if (deliveryItem != null) {
            val fields = deliveryItem.customFields
            if (fields != null) {
                for (field in fields) {
                    // required is compared with the string "true"; a response that is absent,
                    // null, empty or whitespace leaves the field incomplete.
                    if (field.required == "true") {
                        if (!deliveryItem.customFieldResponses.containsKey(field.id) ||
                            deliveryItem.customFieldResponses[field.id].isNullOrBlank()
                        ) {
                            disablePlaceOrderButton()
                            return
                        }
                    }
                }
            }
        }

        val termsItem = items.firstOrNull { it is TsAndCsItem } as TsAndCsItem?

        if (termsItem != null && termsItem.isWarningShown) {
            disablePlaceOrderButton()
            return
        }

        if (termsItem != null && termsItem.isTermsVisible && !termsItem.isChecked) {
            disablePlaceOrderButton()
            return
        }

        // Passing the checks only asks for enabled; the row stays disabled until showTipping is
        // true.
        val button = buildPlaceOrderButton(enable = true)

        // Replacing removes the old button and appends the new one at the end; a missing button is
        // not added here.
        if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
            items.removeAll {
                it is PlaceOrderAdapterItem
            }
            items.add(button)
        }

        refreshView()
    }

    /**
     * Updates the additional field details.
     */
    fun updateResponse(field: String, value: String) {
        // Writes the value into the delivery row's own response map, then stores that same map in
        // CheckoutSession.vendorOpeningHours, which showDeliveryLocations reads back. It then
        // clears showErrors and re-evaluates the button, which also refreshes the view.
        val position =
            items.indexOfFirst { it is DeliveryOptionsAdapterItem }

        if (position >= 0) {
            val updatedItems = ArrayList<AdapterItem>(items.size)
            for (item in items) {
                var adapterItem = item

                if (item is DeliveryOptionsAdapterItem) {
                    val customFields = item.customFieldResponses
                    customFields[field] = value
                    CheckoutSession.vendorOpeningHours = customFields
                    adapterItem = item.copy(customFieldResponses = customFields, showErrors = false)
                }

                updatedItems.add(adapterItem)
            }

            items = updatedItems
            updatePlaceOrderButton()
        }
    }

    /**
     * Marks the local policy accepted before handing it to PolicyManager; onTippingRequested runs
     * from the PolicyManager callback.
     */
    private fun showPolicy(policy: Policy) {
        policy.isAccepted = true
        PolicyManager.getInstance().acceptPolicy(policy) { onTippingRequested() }
    }

    private fun buildCartItems(
        cartProducts: ArrayList<CartProduct>,
        multiDay: Boolean
    ): List<AdapterItem> {
        // Sorts the given list in place, so passing CheckoutSession.cartProducts reorders the
        // session list too; compareBy places null category names first.
        if (cartProducts.size > 1) {
            cartProducts.sortWith(compareBy { it.categoryName })
        }

        val result = mutableListOf<AdapterItem>()

        for ((position, product) in cartProducts.withIndex()) {
            // A day header starts every group of products of the same day
            if (multiDay) {
                // Example: categories Tue, Mon, Mon sort to Mon, Mon, Tue, so headers go before
                // the first and third products; a null category gets an empty header title.
                if (position == 0 || cartProducts[position - 1].categoryName != product.categoryName) {
                    result.add(ProductHeaderAdapterItem(product.categoryName ?: ""))
                }
            }

            // Addon rows take the product's quantity and sold-out state, and start with no removal
            // flag.
            val addons = product.addons.map { addon ->
                CartAddonItem(
                    id = addon.id ?: "",
                    uniqueProductId = product.cartProductID,
                    categoryId = addon.groupId ?: "",
                    categoryName = addon.groupName,
                    name = addon.name,
                    productCount = product.quantity,
                    cost = addon.addonItemPrice,
                    currencySymbol = currencySymbol,
                    type = addon.type,
                    isOutOfStock = addon.isOutOfStock,
                    isParentProductOutOfStock = product.soldOut,
                    isParentProductRemoved = false,
                    priceChange = addon.priceDifference,
                    isRequired = addon.isRequired,
                    onAddonClicked = { uniqueId -> onAddonClicked(uniqueId) }
                )
            }

            result.add(
                CartProductAdapterItem(
                    uniqueId = product.cartProductID,
                    id = product.productId,
                    name = product.productName,
                    count = product.quantity,
                    productCost = product.price,
                    productBaseCost = product.basePrice,
                    currencySymbol = currencySymbol,
                    addons = addons,
                    priceChange = product.originalPriceDiff,
                    isRemoved = false,
                    isOutOfStock = product.soldOut,
                    isEditing = isEditing,
                    onProductClicked = { item -> onProductClicked(item) },
                    onAmountChanged = { uniqueId, count -> onAmountChanged(uniqueId, count) },
                    onRemoveProductClicked = { uniqueId -> onRemoveProductClicked(uniqueId) }
                )
            )
        }

        return result
    }

    /**
     * Sums price times quantity over the session products. Example: 2 × 4.50 + 1 × 3.00 gives
     * 12.00 for both subtotal and total. The row starts loading and has no tax, delivery or promo
     * until a price response replaces it.
     */
    private fun buildSubtotalItem(): CostSummaryItem {
        var cost = 0f

        for (product in CheckoutSession.cartProducts) {
            cost += product.price * product.quantity
        }

        val subtotalLabel = formatCurrency(cost, currencySymbol, true)
        val totalLabel = formatCurrency(cost, currencySymbol, true)

        return CostSummaryItem(
            subTotal = subtotalLabel,
            message = null,
            taxName = null,
            taxInclusive = false,
            promotion = null,
            tax = null,
            totalCost = totalLabel,
            delivery = null,
            promoCode = null,
            tip = null,
            isLoading = true
        )
    }

    /**
     * Builder to show cost breakdown items.
     *
     *
     * @param orderPriceDetails Parameter to prefill data.
     */
    private fun buildPriceItem(orderPriceDetails: OrderPriceDetails): CostSummaryItem {
        // Each optional slot is filled only when its value applies: service fee above 0, credit
        // above 0 (in the message slot), and discount below 0.
        val costValues = orderPriceDetails.costValues
        val costDetails = orderPriceDetails.costDetails

        val serviceLabel = if (costValues.serviceFee > 0) {
            costDetails.serviceFee
        } else {
            null
        }

        val creditAmount = if (costValues.credit > 0) {
            costDetails.credit
        } else {
            null
        }

        val discountAmount = if (costValues.discount < 0) {
            costDetails.discount
        } else {
            null
        }

        // The subTotal slot gets the subtotal label only when subtotal and total differ. Example:
        // 10 and 12.5 shows it, while 12 and 12 gives null.
        val deliveryAmount = if (costValues.subtotal == costValues.total) {
            null
        } else {
            costDetails.subtotal
        }

        // The delivery cost is hidden whenever the response lists sold-out items.
        val delivery = if (orderPriceDetails.soldOutItems.isEmpty()) {
            orderPriceDetails.deliveryCost
        } else {
            null
        }

        return CostSummaryItem(
            subTotal = deliveryAmount,
            message = creditAmount,
            taxName = orderPriceDetails.vatDetails.label,
            taxInclusive = orderPriceDetails.vatDetails.isVisible,
            promotion = discountAmount,
            tax = serviceLabel,
            totalCost = costDetails.total,
            delivery = delivery,
            promoCode = orderPriceDetails.promoDetails.totalCost,
            tip = null
        )
    }

    /**
     * Builder to show selected delivery location and time.
     * @param deliveryLocation Parameter to show current selected/default delivery location.
     * @param deliveryTime Parameter to show current selected/default delivery time.
     * @param deliveryAmount Delivery cost of the location.
     * @param customFields Parameter to prefill data.
     * @param showErrors Parameter to show errors if any.
     */
    private fun buildLocationItem(
        deliveryLocation: String?,
        deliveryTime: String?,
        deliveryAmount: Float?,
        customFields: MutableMap<String, String?>?,
        showErrors: Boolean
    ): DeliveryOptionsAdapterItem {

        // Every call rebuilds locationNames and locationCosts, so the location selector always
        // matches the latest deliveryLocations.
        val locations = (deliveryLocations ?: arrayListOf())

        locationNames.clear()
        locationCosts.clear()

        for (location in locations) {
            locationNames.add(location.name)
            locationCosts.add(location.additionalCost.toFloatOrNull())
        }

        // The name is resolved to a location, or the first one, only to pick its times and fields;
        // the row keeps deliveryLocation exactly as passed.
        val location = if (locations.size > 0) {
            findDeliveryLocation(locations, deliveryLocation ?: "")
        } else {
            null
        }

        // With no time given, the resolved location's first time title is used; a given time is
        // passed through without checking it.
        val value = if (deliveryTime == null) {
            if (locations.size > 0 && location != null && location.deliveryTimes.size > 0) {
                location.deliveryTimes.first().title
            } else {
                null
            }
        } else {
            deliveryTime
        }

        val fields = location?.additionalFields
        val responses = customFields ?: mutableMapOf()

        // Example: one location makes singleLocation true, and a resolved location with exactly
        // one time makes singleTime true.
        val disableAll = locations.size == 1
        val disableTime = (location?.deliveryTimes?.size ?: 0) == 1

        return DeliveryOptionsAdapterItem(
            deliveryLocation = deliveryLocation,
            deliveryTime = value,
            currencySymbol = currencySymbol,
            deliveryAmount = deliveryAmount,
            customFields = fields,
            customFieldResponses = responses,
            showErrors = showErrors,
            singleLocation = disableAll,
            singleTime = disableTime,
            onLocationClick = { name -> onLocationClick(name) },
            onTimeClick = { name, time -> onTimeClick(name, time) },
            updateResponse = ::updateResponse
        )
    }

    /**
     * Builder to show a section header.
     *
     *
     * @param text Title of the section.
     */
    private fun buildHeaderItem(text: String, id: String? = null, actionText: String? = null) =
        MenuHeaderItem(
            title = text,
            id = id ?: text,
            actionLabel = actionText,
            headerAction = { onAction() }
        )

    /**
     * Toggles edit mode from the header action, and is also called by onProductClicked and
     * onProceedClicked when they run in edit mode.
     */
    override fun onAction() {
        isEditing = !isEditing
        hasChanges = false

        if (isEditing) {
            val modified = ArrayList<AdapterItem>(items.size)
            for (item in items) {
                if (item is CartProductAdapterItem) {
                    val editable = mutableListOf<AdapterItem>()
                    // On entering edit mode, single-select addons become editable rows first and
                    // multi-select ones follow; addons of other types are not carried over.
                    val singleAddons = item.addons.filter {
                        it is CartAddonItem && it.type == SelectType.SINGLE
                    }

                    editable.addAll(singleAddons.map {
                        val addon = it as CartAddonItem
                        UpdateCartAddonAdapterItem(
                            id = addon.id,
                            uniqueProductId = item.uniqueId,
                            categoryId = addon.categoryId,
                            categoryName = addon.categoryName,
                            name = addon.name,
                            productCount = addon.productCount,
                            cost = addon.cost,
                            isRemoved = false,
                            currencySymbol = currencySymbol,
                            type = addon.type,
                            isOutOfStock = addon.isOutOfStock,
                            isParentProductOutOfStock = item.isOutOfStock,
                            isParentProductRemoved = false,
                            priceChange = addon.priceChange,
                            isRequired = addon.isRequired,
                            onAddonStatusChanged = { uniqueId, addonId, deselected -> onAddonStatusChanged(uniqueId, addonId, deselected) },
                            onAddonClicked = { uniqueId -> onAddonClicked(uniqueId) }
                        )
                    })

                    // The additional options header is added only when at least one multi-select
                    // addon exists.
                    if (item.addons.any { it is CartAddonItem && it.type == SelectType.MULTI }) {
                        val title = resourceWrapper.getString(R.string.ordering_additional_options)
                        editable.add(AddonsHeaderItem(title))

                        val multiAddons = item.addons.filter {
                            it is CartAddonItem && it.type == SelectType.MULTI
                        }

                        editable.addAll(multiAddons.map {
                            val addon = it as CartAddonItem
                            UpdateCartAddonAdapterItem(
                                id = addon.id,
                                uniqueProductId = item.uniqueId,
                                categoryId = addon.categoryId,
                                categoryName = addon.categoryName,
                                name = addon.name,
                                productCount = addon.productCount,
                                cost = addon.cost,
                                isRemoved = false,
                                currencySymbol = currencySymbol,
                                type = addon.type,
                                isOutOfStock = addon.isOutOfStock,
                                isParentProductOutOfStock = item.isOutOfStock,
                                isParentProductRemoved = false,
                                priceChange = addon.priceChange,
                                isRequired = addon.isRequired,
                                onAddonStatusChanged = { uniqueId, addonId, deselected -> onAddonStatusChanged(uniqueId, addonId, deselected) },
                                onAddonClicked = { uniqueId -> onAddonClicked(uniqueId) }
                            )
                        })
                    }

                    modified.add(
                        item.copy(
                            addons = editable,
                            isEditing = isEditing
                        )
                    )
                } else {
                    modified.add(item)
                }
            }

            items = modified
            items.removeAll { it is PlaceOrderAdapterItem }
            // Called only for its side effect of showing an enabled update order button in the
            // view; the returned row is discarded.
            buildPlaceOrderButton(resourceWrapper.getString(R.string.ordering_update_order), true)
            // Saves the products as they stand when editing starts.
            CheckoutSession.cartProducts = getCartProducts()
        } else {
            // Leaving edit mode schedules a price request without the refresh filter before the
            // rows are rebuilt.
            requestPriceUpdate(false)

            // A product is valid when not removed and its count is above 0; the product ids of the
            // others are collected for the empty cart screen.
            val removedIds = mutableListOf<String>()
            var validProducts = 0
            for (item in items) {
                if (item is CartProductAdapterItem) {
                    if (!item.isRemoved && item.count > 0) {
                        validProducts += 1
                        continue
                    }
                    removedIds.add(item.id)
                }
            }

            if (validProducts != 0) {
                val modified = ArrayList<AdapterItem>()

                for (current in items) {
                    var item: AdapterItem? = current

                    if (current is CartProductAdapterItem) {
                        // Kept rows convert editable addons back to CartAddonItem unless they were
                        // deselected; the additional options header and other row kinds are
                        // dropped.
                        if (!current.isRemoved && current.count != 0) {
                            val updatedAddons = ArrayList<AdapterItem>()
                            for (addon in current.addons) {
                                val cartAddon = if (addon is CartAddonItem) {
                                    addon
                                } else if (addon is UpdateCartAddonAdapterItem) {
                                    if (!addon.isRemoved) {
                                        CartAddonItem(
                                            id = addon.id,
                                            uniqueProductId = current.uniqueId,
                                            categoryId = addon.categoryId,
                                            categoryName = addon.categoryName,
                                            name = addon.name,
                                            productCount = addon.productCount,
                                            cost = addon.cost,
                                            currencySymbol = currencySymbol,
                                            type = addon.type,
                                            isOutOfStock = addon.isOutOfStock,
                                            isParentProductOutOfStock = current.isOutOfStock,
                                            isParentProductRemoved = current.isRemoved,
                                            priceChange = addon.priceChange,
                                            isRequired = addon.isRequired,
                                            onAddonClicked = { uniqueId -> onAddonClicked(uniqueId) }
                                        )
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }

                                if (cartAddon != null) {
                                    updatedAddons.add(cartAddon)
                                }
                            }

                            item = current.copy(
                                addons = updatedAddons,
                                isEditing = isEditing
                            )
                        } else {
                            // Each removed or zero-count row is reported by product id to the view
                            // and left out of the list.
                            view.presentTrackProductRemoved(current.id)
                            item = null
                        }
                    }

                    if (item != null) {
                        modified.add(item)
                    }
                }

                items = modified

                val button = buildPlaceOrderButton(enable = true)

                if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                    items.removeAll {
                        it is PlaceOrderAdapterItem
                    }

                    items.add(button)
                }

                // The session products are replaced with the products rebuilt from the kept rows.
                CheckoutSession.cartProducts = getCartProducts()
            } else {
                // With no valid product, isEditing flips back so edit mode continues, and the rows
                // stay as they were.
                isEditing = !isEditing
                view.presentEmptyCart(removedIds)
            }
        }

        // The header action reads update cart in edit mode and edit cart otherwise.
        val editLabel = if (isEditing) {
            resourceWrapper.getString(R.string.ordering_update_cart)
        } else {
            resourceWrapper.getString(R.string.ordering_edit_cart)
        }

        // The header is found by its title. Precondition: it exists, since items[-1] throws;
        // initialize always adds it.
        var index = -1
        for ((i, v) in items.withIndex()) {
            if (v is MenuHeaderItem && v.title == resourceWrapper.getString(R.string.ordering_your_order)) {
                index = i
                break
            }
        }

        val title = resourceWrapper.getString(R.string.ordering_your_order)
        items[index] = buildHeaderItem(title, null, editLabel)

        updatePlaceOrderButton()
    }

    /**
     * In edit mode the button row is removed. Otherwise visible adds a missing button and runs the
     * checks, visible with a button already present changes nothing, and hidden removes the first
     * button.
     */
    fun setPlaceOrderVisible(visible: Boolean) {
        if (isEditing) {
            buildPlaceOrderButton(resourceWrapper.getString(R.string.ordering_update_order), true)

            if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                items.remove(items.first { it is PlaceOrderAdapterItem })
                refreshView()
            }
            return
        }

        if (visible) {
            if (items.firstOrNull { it is PlaceOrderAdapterItem } == null) {
                items.add(buildPlaceOrderButton(enable = true))
                updatePlaceOrderButton()
                return
            }
        }

        if (!visible) {
            if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                items.remove(items.first { it is PlaceOrderAdapterItem })
                refreshView()
            }
        }
    }

    fun selectVendor(vendorId: String) {
        interactor.loadAddons(vendorId)
    }

    /**
     * Dismisses the screen if no changes were made.
     * Presents a modal if changes were made.
     */
    fun onBackPressed() {
        if (isEditing && hasChanges) {
            view.presentEditCartModal()
        } else {
            view.presentExitScreen()
        }
    }

    /**
     * Logs the error, shows it when not blank, then reprices.
     */
    override fun showProductError(error: String) {
        Timber.d(error)
        if (!error.isBlank()) {
            view.presentOrderErrorMessage(error)
        }

        requestPriceUpdate()
    }

    fun initialize(policy: Policy?, currencySymbol: String, email: String?, shouldRefresh: Boolean) {
        this.policy = policy
        this.currencySymbol = currencySymbol
        this.shouldRefresh = shouldRefresh
        // Loading stays shown until a result or error callback hides it.
        view.showLoading()

        // Saved cards are loaded only when the vendor accepts PAY_NOW; showCartItems then picks a
        // card.
        if (CheckoutSession.selectedVendor?.details?.paymentTypes?.contains(PaymentType.PAY_NOW) == true) {
            interactor.loadCartItems()
        }

        val hasMultiDayCategories =
            CheckoutSession.selectedVendor?.details?.hasMultiDayCategories == true

        // On a repeated call the rows already exist, so only the product rows are rebuilt from the
        // session before repricing; the other rows keep their state.
        if (items.isNotEmpty()) {
            addCartItems(CheckoutSession.cartProducts, hasMultiDayCategories)
            refreshView()
            requestPriceUpdate()
            return
        }

        CheckoutSession.selectedVendor?.details?.name?.let {
            items.add(CheckoutHeaderItem(name = it))
        }

        // Placeholder delivery row; showDeliveryLocations needs its index to insert the real
        // header and row in its place.
        items.add(buildLocationItem(null, null, null, null, false))

        items.add(
            buildHeaderItem(
                text = resourceWrapper.getString(R.string.ordering_your_order),
                actionText = resourceWrapper.getString(R.string.ordering_edit_cart)
            )
        )

        items.addAll(buildCartItems(CheckoutSession.cartProducts, hasMultiDayCategories))

        items.add(buildSubtotalItem())

        // The promo row is left out when disablePromoCode is 1; otherwise it is prefilled with the
        // stored code, or else the email.
        val disablePromo = CheckoutSession.selectedVendor?.details?.disablePromoCode == 1
        if (!disablePromo) {
            items.add(
                buildPromoItem(
                    promoCode = CheckoutSession.promoCode ?: email,
                    orderTotal = null,
                    wasSuccessful = null
                )
            )
        }

        items.add(buildPaymentItem())

        // A terms row is added only for a policy not yet accepted, and it is visible only when the
        // policy is mandatory.
        if (policy != null && !policy.isAccepted) {
            items.add(
                buildPolicyItem(
                    isVisible = policy.isMandatory,
                    error = false,
                    isAccepted = policy.isAccepted,
                    policyUrl = policy.link
                )
            )
        }

        items.add(buildPlaceOrderButton(enable = true))

        // Runs after the cost summary row is added, because onAddPromoClicked reprices and
        // requestPriceUpdate needs that row.
        CheckoutSession.promoCode?.let { onAddPromoClicked(it) }

        refreshView()
        updatePlaceOrderButton()
    }

    override fun showMessage(transactionID: String) {
        view.hideLoading()
        view.presentOrderSuccess(transactionID)
    }

    override fun showPriceDetails(orderPriceDetails: OrderPriceDetails) {
        view.hideLoading()

        // showTipping gates both the place order button and onTippingRequested.
        showTipping = orderPriceDetails.canPlaceOrder

        val index = items.indexOfFirst {
            it is CostSummaryItem
        }

        // The full breakdown replaces the summary and ends its loading state.
        items[index] = buildPriceItem(orderPriceDetails)

        // Numeric total kept for onTippingRequested, which submits it when tipping is off.
        orderTotal = orderPriceDetails.costValues.total

        if (promoApplied) {
            val promoIndex = items.indexOfFirst {
                it is PromoCodeAdapterItem
            }

            if (promoIndex >= 0) {
                val promoItem = items[promoIndex] as PromoCodeAdapterItem
                val wasSuccessful = orderPriceDetails.promoDetails.isValid

                // An invalid promo shows the response message as its error; a valid one shows no
                // error. Both show the returned discount value.
                val text = if (!wasSuccessful) {
                    orderPriceDetails.promoDetails.message
                } else {
                    null
                }

                items[promoIndex] = buildPromoItem(
                    promoCode = promoItem.promoCode,
                    orderTotal = orderPriceDetails.costValues.discount,
                    wasSuccessful = wasSuccessful,
                    error = text
                )
            }
        }

        // The button is updated before stock is marked so it reflects the new showTipping;
        // markOutOfStockItems may start another price request.
        updatePlaceOrderButton()
        markOutOfStockItems(orderPriceDetails.soldOutItems)
    }

    fun submitOrder(tip: Int = 0, total: Float) {
        // Sold-out products are never submitted. With none left, showTipping is cleared so the
        // button turns disabled (outside edit mode) and no order is placed.
        val products = getCartProducts().filter { !it.soldOut }

        if (products.isEmpty()) {
            showTipping = false
            updatePlaceOrderButton()
            return
        }

        // Without a vendor id the method returns before loading is shown.
        val vendorID = CheckoutSession.selectedVendor?.details?.vendorID ?: return

        val cardId = (CheckoutSession.paymentMethod as? PaymentMethod.CardMethod)?.id ?: ""
        val paymentType = when (CheckoutSession.paymentMethod) {
            is PaymentMethod.CardMethod -> PaymentType.PAY_NOW
            PaymentMethod.PayOnArrivalMethod -> PaymentType.PAY_ON_ARRIVAL
            PaymentMethod.PayLaterMethod, null -> PaymentType.INVALID_TYPE
        }

        view.showLoading()

        // Delivery is resolved the same way as in makeGetOrderPriceCall; the custom field
        // responses and the tip are also sent.
        val deliveryItem = items.firstOrNull { it is DeliveryOptionsAdapterItem } as DeliveryOptionsAdapterItem?
        val locations = deliveryLocations ?: arrayListOf()

        val location = if (deliveryItem != null && locations.isNotEmpty()) {
            findDeliveryLocation(locations, deliveryItem.deliveryLocation ?: "")
        } else {
            null
        }

        val deliveryTime = if (deliveryItem != null && location != null) {
            findDeliveryTime(location, deliveryItem.deliveryTime ?: "")
        } else {
            null
        }

        interactor.placeOrder(
            cardId,
            vendorID,
            total,
            products,
            CheckoutSession.promoCode,
            deliveryTime?.date,
            location?.id?.toIntOrNull(),
            deliveryTime?.id?.toIntOrNull(),
            deliveryItem?.customFieldResponses,
            tip,
            paymentType
        )
    }

    /**
     * Logs the error, hides loading, and shows the message only when it is not blank.
     */
    override fun showDeliveryDate(error: String) {
        Timber.d(error)
        view.hideLoading()
        if (!error.isBlank()) {
            view.presentOrderErrorMessage(error)
        }
    }

    override fun showCartItems(cardList: List<CardModel>) {
        view.hideLoading()

        // A selected card that is not in the loaded list is cleared.
        val paymentMethod = CheckoutSession.paymentMethod
        if (paymentMethod is PaymentMethod.CardMethod) {
            val selected = cardList.firstOrNull {
                it.cardId == paymentMethod.id
            }

            if (selected == null) {
                CheckoutSession.paymentMethod = null
            }
        }

        // Uses the card saved in preferences, else the first card; it is applied only when no
        // method is selected. Example: cards c1 and c2 with c9 saved and no method selected picks
        // c1 and saves c1.
        val id = sharedPrefWrapper.cardId
        val card = cardList.firstOrNull {
            it.cardId == id
        } ?: cardList.firstOrNull()

        if (card != null) {
            if (CheckoutSession.paymentMethod == null) {
                CheckoutSession.paymentMethod = PaymentMethod.CardMethod(
                    id = card.cardId,
                    last4 = card.last4,
                    brand = card.brand
                )

                sharedPrefWrapper.cardId = card.cardId
            }
        }

        updatePaymentItem()
    }

    /**
     * Stores the method and rebuilds the payment row; no new price is requested here.
     */
    fun onPaymentMethodSelected(selectedMethod: PaymentMethod) {
        CheckoutSession.paymentMethod = selectedMethod

        updatePaymentItem()
    }

    /**
     * Updates the delivery location details.
     */
    fun onDeliveryLocationSelected(selectedLocationName: String, deliveryCost: Float?) {
        // Saves the location name and clears the stored time and field responses in
        // CheckoutSession, so showDeliveryLocations does not restore values chosen for another
        // location.
        CheckoutSession.deliveryAddress = selectedLocationName
        CheckoutSession.customerName = null
        CheckoutSession.vendorOpeningHours = null

        val modified = ArrayList<AdapterItem>(items.size)
        for (item in items) {
            var adapterItem = item
            if (item is DeliveryOptionsAdapterItem) {
                // Without a time, the rebuilt row takes the new location's first time and empty
                // responses.
                adapterItem = buildLocationItem(
                    deliveryLocation = selectedLocationName,
                    deliveryTime = null,
                    deliveryAmount = deliveryCost,
                    customFields = null,
                    showErrors = false
                )
            }

            modified.add(adapterItem)
        }

        items = modified
        updatePlaceOrderButton()

        // false reprices without dropping sold-out products.
        requestPriceUpdate(false)
    }

    /**
     * Updates the delivery time details.
     */
    fun onDeliveryTimeSelected(selectedTime: String) {
        // The chosen time title is stored in CheckoutSession.customerName, which
        // showDeliveryLocations reads back as the preferred time.
        CheckoutSession.customerName = selectedTime
        val updatedItems = ArrayList<AdapterItem>(items.size)
        for (item in items) {
            var adapterItem = item
            if (item is DeliveryOptionsAdapterItem) {
                // Keeps the location, its cost and the field responses already entered.
                adapterItem = buildLocationItem(
                    deliveryLocation = item.deliveryLocation,
                    deliveryTime = selectedTime,
                    deliveryAmount = item.deliveryAmount,
                    customFields = item.customFieldResponses,
                    showErrors = false
                )
            }

            updatedItems.add(adapterItem)
        }

        items = updatedItems
        updatePlaceOrderButton()
        requestPriceUpdate(false)
        refreshView()
    }

    override fun refreshPriceDetails() {
        requestPriceUpdate(false)
    }

    override fun showErrorMessage(error: String?) {
        Timber.d(error)
        view.hideLoading()
        view.presentGenericError()
    }

    fun onProceedClicked() {
        val now = System.currentTimeMillis()
        val delay = 500

        // Ignores clicks within 500 ms of the last accepted one. Example: last 10000, click at
        // 10300 gives 9800 < 10000 and is ignored; a click at 10600 gives 10100 and is accepted.
        if (now - delay < lastActionTime) {
            return
        }

        lastActionTime = now

        // In edit mode, proceeding commits the edits instead of ordering.
        if (isEditing) {
            onAction()
            return
        }

        val index = items.indexOfFirst {
            it is DeliveryOptionsAdapterItem
        }

        if (index >= 0) {
            val item = items[index] as DeliveryOptionsAdapterItem

            // Same required field rule as updatePlaceOrderButton: required is "true" and the
            // response is absent or blank.
            var errors = false
            val fields = item.customFields
            if (fields != null) {
                for (field in fields) {
                    if (field.required == "true") {
                        if (!item.customFieldResponses.containsKey(field.id) ||
                            item.customFieldResponses[field.id].isNullOrBlank()
                        ) {
                            errors = true
                            break
                        }
                    }
                }
            }

            // The delivery row is rebuilt only when its error state changes.
            if (errors != item.showErrors) {
                val address = buildLocationItem(
                    deliveryLocation = item.deliveryLocation,
                    deliveryTime = item.deliveryTime,
                    deliveryAmount = item.deliveryAmount,
                    customFields = item.customFieldResponses,
                    showErrors = errors
                )

                items[index] = address
            }

            // Replaces an existing button with a disabled one and presents the list with the
            // delivery row's position.
            if (errors) {
                val button = buildPlaceOrderButton(enable = !errors)

                if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                    items.removeAll {
                        it is PlaceOrderAdapterItem
                    }
                    items.add(button)
                }

                presentItems(index)
                return
            }
        }

        // A payment method is required before the terms are checked.
        if (CheckoutSession.paymentMethod == null) {
            view.presentSelectPayment()
            return
        }

        var terms = -1
        for ((i, item) in items.withIndex()) {
            if (item is TsAndCsItem) {
                terms = i
                break
            }
        }

        if (terms >= 0) {
            val item = items[terms] as TsAndCsItem

            // Visible unchecked terms raise the warning, disable the button and present the list
            // with the terms row's position.
            if (!item.isChecked && item.isTermsVisible) {
                val newItem = buildPolicyItem(
                    isVisible = item.isTermsVisible,
                    error = true,
                    isAccepted = item.isChecked,
                    policyUrl = item.label
                )
                items[terms] = newItem

                val button = buildPlaceOrderButton(enable = false)

                if (items.firstOrNull { it is PlaceOrderAdapterItem } != null) {
                    items.removeAll {
                        it is PlaceOrderAdapterItem
                    }
                    items.add(button)
                }

                presentItems(terms)
                return
            }
        }

        if (terms >= 0) {
            // Accepted terms go through showPolicy, which records acceptance with PolicyManager
            // and calls onTippingRequested in its callback.
            if ((items[terms] as TsAndCsItem).isChecked) {
                (policy)?.let {
                    showPolicy(it)
                }
            } else {
                // Reached when the terms row exists but is unchecked and hidden, so ordering
                // continues without policy acceptance.
                onTippingRequested()
            }
        } else {
            onTippingRequested()
        }
    }

    /**
     * Returns the cart products updated with the counts and addons of the listed items.
     */
    fun getCartProducts(): ArrayList<CartProduct> {
        // Walks the session products in their order and pairs each with the row of the same unique
        // id; unmatched rows and rows with a count of 0 or less are dropped.
        val cartProducts = CheckoutSession.cartProducts
        val productItems = getCartProductItems()
        val filtered = ArrayList<CartProduct>()

        for (product in cartProducts) {
            val matched = productItems.firstOrNull {
                product.cartProductID == it.uniqueId
            }

            if (matched != null && matched.count > 0) {
                // The unit price is basePrice plus the addon costs, with no multiplying by count.
                // Example: base 5.00 with addons 1.50 and 0.50 gives 7.00 at quantity 3.
                var addonsCost = 0f
                for (addon in matched.addons) {
                    addonsCost += when (addon) {
                        is CartAddonItem -> addon.cost
                        is UpdateCartAddonAdapterItem -> addon.cost
                        else -> 0f
                    }
                }

                // Both addon row kinds become CartAddon with isSelected true and no price
                // difference; header rows add nothing.
                val updatedAddons = ArrayList<CartAddon>()
                for (addon in matched.addons) {
                    val cartAddon = when (addon) {
                        is CartAddonItem -> CartAddon(
                            groupName = addon.categoryName,
                            groupId = addon.categoryId,
                            name = addon.name,
                            id = addon.id,
                            addonItemPrice = addon.cost,
                            type = addon.type,
                            isSelected = true,
                            priceDifference = 0f,
                            isRequired = addon.isRequired,
                            isOutOfStock = addon.isOutOfStock
                        )

                        is UpdateCartAddonAdapterItem -> CartAddon(
                            groupName = addon.categoryName,
                            groupId = addon.categoryId,
                            name = addon.name,
                            id = addon.id,
                            addonItemPrice = addon.cost,
                            type = addon.type,
                            isSelected = true,
                            priceDifference = 0f,
                            isRequired = addon.isRequired,
                            isOutOfStock = addon.isOutOfStock
                        )

                        else -> null
                    }

                    if (cartAddon != null) {
                        updatedAddons.add(cartAddon)
                    }
                }

                // soldOut comes from the row flag set by markOutOfStockItems, which
                // makeGetOrderPriceCall and submitOrder use to drop products.
                filtered.add(
                    product.copy(
                        price = product.basePrice + addonsCost,
                        quantity = matched.count,
                        addons = updatedAddons,
                        soldOut = matched.isOutOfStock
                    )
                )
            }
        }

        return filtered
    }

    override fun showDeliveryLocations(deliveryLocations: ArrayList<OrderDeliveryLocationModel>?) {
        // A null list keeps the current delivery row and only reprices, with the refresh filter
        // on.
        if (deliveryLocations == null) {
            requestPriceUpdate()
            return
        }
        this.deliveryLocations = deliveryLocations

        // The index is taken before removal, so the new rows go where the old one was.
        // Precondition: a delivery row exists, since addAll at -1 throws.
        val index = items.indexOfFirst {
            it is DeliveryOptionsAdapterItem
        }

        items.removeAll { it is DeliveryOptionsAdapterItem }

        // An empty list removes the delivery row and inserts nothing.
        if (deliveryLocations.isNotEmpty()) {
            val address: String?
            val location: Int
            var time: String? = null

            // A saved location name that still exists is kept, together with the saved time when
            // that location still offers it, else its first time.
            if (deliveryLocations.firstOrNull { it.name == CheckoutSession.deliveryAddress } != null) {
                address = CheckoutSession.deliveryAddress
                location = deliveryLocations.indexOfFirst { it.name == address }
                val times = deliveryLocations[location].deliveryTimes

                if (times.firstOrNull { it.title == CheckoutSession.customerName } != null) {
                    time = CheckoutSession.customerName
                } else if (times.isNotEmpty()) {
                    time = times.first().title
                }
            } else {
                // Fall back to the default location, or the first one
                location = deliveryLocations.indexOfFirst { it.isDefaultLocation == "true" }
                    .coerceAtLeast(0)

                // The fallback location's name is saved to the session so later calls keep it.
                address = deliveryLocations[location].name
                CheckoutSession.deliveryAddress = address
                val times = deliveryLocations[location].deliveryTimes
                if (times.isNotEmpty()) {
                    time = times.first().title
                }
            }

            val header = buildHeaderItem(
                text = resourceWrapper.getString(R.string.ordering_delivery)
            )

            // The cost is parsed from the location's text value, and the field responses are
            // restored from the session.
            val locationItem = buildLocationItem(
                deliveryLocation = address,
                deliveryTime = time,
                deliveryAmount = deliveryLocations[location].additionalCost.toFloatOrNull(),
                customFields = CheckoutSession.vendorOpeningHours,
                showErrors = false
            )

            // Inserts the delivery header and row, then presents the list with that position.
            items.addAll(index, listOf(header, locationItem))
            presentItems(index)
        }

        updatePlaceOrderButton()
        // Reprices with the shouldRefresh flag given to initialize.
        requestPriceUpdate(shouldRefresh)
    }
}
