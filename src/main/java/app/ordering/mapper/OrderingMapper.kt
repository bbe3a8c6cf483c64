/*
 * Turns ordering data into display values and list rows: status and opening-hours texts become
 * SpannableString, backend payment types become screen payment types, and vendors, products,
 * orders and addons become adapter items. The functions keep no state and read only their
 * arguments, the session's date formats and the current clock. toCartProductItem calls
 * toCartAddonItem for each addon, and toOrderHistoryItem calls toOrderLineItem for each item.
 * Parsing is lenient throughout: unparsable prices become 0, missing ids become empty strings, and
 * flags count as true only when they equal "1".
 */
package app.ordering.mapper

import android.content.Context
import android.text.SpannableString
import app.text.bold
import app.text.build
import app.text.concatSpannable
import app.text.copySpannable
import app.text.hasText
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.PaymentType as BePaymentType
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderItem
import com.dalteza.fusionapplication.data.model.response.ordering.OrderStatus
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAddon
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.fusionapplication.feature.ordering.VendorServingModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import app.vendor.model.ProductMenuItem
import app.vendor.model.VendorMenuDetailsAdapterItem
import app.orderhistory.OrderHistoryAdapterItem
import app.orderhistory.OrderHistoryProductAdapterItem
import app.cart.addon.CartAddonAdapterItem as CartAddonItem
import app.cart.addon.CartProductAdapterItem
import adapteritems.ProductInfoAdapterItem
import vendorcard.VendorCardItem
import listener.RowClickListener
import java.util.Calendar
import java.util.Date
import java.util.UUID

/**
 * Compares productID with exact string equality, so ids that differ only in case or spacing do not
 * match.
 */
fun findProductById(vendor: Vendor?, productId: String): Product? {
    vendor?.menu?.forEach { menuItem ->
        menuItem.products.forEach { product ->
            if(product.productID == productId) {
                // This return inside the inline forEach leaves the whole function, so the first
                // match in menu order wins. A null vendor or menu gives null.
                return product
            }
        }
    }

    return null
}

/**
 * Each listed status picks its own text builder, and all of them get the same statusText. A null
 * status, or any value not listed, falls to DefaultStatusText, so a new OrderStatus value needs a
 * branch here to get its own styling.
 */
fun buildOrderStatusText(status: OrderStatus?, context: Context, statusText: String): SpannableString {
    return when(status) {
        OrderStatus.RECEIVED ->
            build(OrderReceivedText(context, statusText))

        OrderStatus.PREPARING ->
            build(OrderPreparingText(context, statusText))

        OrderStatus.FULFILLED ->
            build(OrderFulfilledText(context, statusText))

        OrderStatus.COMPLETE ->
            build(OrderCompleteText(context, statusText))

        OrderStatus.CANCELLED ->
            build(OrderCancelledText(context, statusText))

        OrderStatus.PENDING ->
            build(OrderPendingText(context, statusText))

        OrderStatus.REJECTED ->
            build(OrderRejectedText(context, statusText))

        OrderStatus.REFUNDED ->
            build(OrderRefundedText(context, statusText))

        else ->
            build(DefaultStatusText(context, statusText))
    }
}

/**
 * Returns the line shown about a vendor's hours. For advance orders it reports 24/7, open all day,
 * or today's hours, and it gives null only when the coming six days are not all open around the
 * clock and today has no hours. Otherwise it never returns null: it reports closed, adding today's
 * opening time or the next day that has hours within six days when one exists.
 */
fun buildOpeningStatusText(
    context: Context,
    isAdvanceOrder: Boolean,
    openingHours: Map<String, OpenCloseTime>
): SpannableString? {
    val resources = context.resources
    val dateFormats = AppUiUtils.getAppSession(context).appConfig.dateFormats
    // The loops below move now forward one day at a time, so after a loop it no longer stands for
    // today.
    val now = Calendar.getInstance().apply {
        time = Date()
    }

    if(isAdvanceOrder) {
        var countDaysAdvance = 1
        var isOpenAllWeek = true
        // Checks tomorrow through six days ahead, since the counter runs from 2 to 7. It stops at
        // the first day that has no hours or is not open all day.
        do {
            countDaysAdvance++
            now.add(Calendar.DAY_OF_MONTH, 1)

            val nextOpeningHour = OrderingUtils.openingTimeFor(openingHours, now)
            // For example, if tomorrow is open all day and the day after has no hours, the loop
            // breaks here with countDaysAdvance at 3, and the text falls back to today's hours.
            if(nextOpeningHour == null || !nextOpeningHour.isOpen24Hours()) {
                isOpenAllWeek = false
                break
            }
        } while(countDaysAdvance <= 6)

        // Today's own hours are not part of this test, so six following days that are all open
        // around the clock give the 24/7 text whatever today holds.
        if (isOpenAllWeek) {
            // Vendor is open 24/7
            return resources.getString(
                R.string.accepting_orders,
                resources.getString(R.string.always_twenty_four_seven)
            ).copySpannable()
        }

        // Not open around the clock: show today's hours
        val todayOpeningHour = OrderingUtils.openingTimeFor(openingHours, Calendar.getInstance())
        // Today is read from a fresh Calendar because the loop above has moved now forward.
        return when {
            // With no hours for today, no text is shown at all.
            todayOpeningHour == null -> null
            todayOpeningHour.isOpen24Hours() -> resources.getString(
                R.string.accepting_orders,
                resources.getString(R.string.open_twenty_four_hours)
            ).copySpannable()
            else -> resources.getString(
                R.string.accepting_orders,
                todayOpeningHour.formatHours(dateFormats)
            ).copySpannable()
        }
    } else {
        // When there are no hours for today, this block is skipped and the search of later days
        // starts from today.
        OrderingUtils.openingTimeFor(openingHours, now)?.let { openingHoursForToday ->
            val nowHoursMinutes = DateTimeUtil.formatTwoDigitTime(
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE))
            // The current hour and minute are formatted and parsed into a Timer, so they compare
            // with openTime and closeTime through the same totalMinutes.
            val nowTimer = Timer(nowHoursMinutes)

            // Check if in opening hours
            val minutesFromOpen = nowTimer.totalMinutes - Timer(openingHoursForToday.openTime).totalMinutes
            // Both differences are now minus the boundary, so minutesUntilClose is negative or
            // zero until closing time has passed. A vendor that opened earlier but has already
            // closed falls through to the search of later days.
            val minutesUntilClose = nowTimer.totalMinutes - Timer(openingHoursForToday.closeTime).totalMinutes

            // Vendor should be open but is not
            if(minutesFromOpen >= 0 && minutesUntilClose <= 0) {
                // With nowTimer at 600 total minutes, open at 540 and close at 1020,
                // minutesFromOpen is 60 and minutesUntilClose is -420, so this returns the bold
                // closed text alone. The exact open and close instants also land here.
                return resources.getString(R.string.common_closed).bold()
            } else if (minutesFromOpen < 0) {
                // Vendor opens later today
                // Show opening time later today
                val todayOpeningTime = DateTimeUtil.formatTimer(openingHoursForToday.openTime, dateFormats)
                // With the same hours and nowTimer at 480, minutesFromOpen is -60 and the first
                // test fails, so the closed text gets today's opening time appended.
                return resources.getString(R.string.common_closed).bold().concatSpannable(
                    " - ${resources.getString(R.string.vendor_closed, todayOpeningTime)}"
                )
            }
        }

        // Vendor opens later but not today
        // Show opening time next day open
        // look for the next opening days within the week
        var countDaysAhead = 1
        // now is still today here, so this checks tomorrow through six days ahead, since the
        // counter runs from 2 to 7. The first day with any hours wins, whether or not it is open
        // all day.
        do {
            countDaysAhead++
            now.add(Calendar.DAY_OF_MONTH, 1)

            val nextOpeningHour = OrderingUtils.openingTimeFor(openingHours, now)
            // For example, no hours tomorrow but hours the day after returns on the second pass,
            // with countDaysAhead at 3, naming that weekday and its openTime.
            if(nextOpeningHour != null) {
                val nextOpeningDayName = DateTimeUtil.formatWeekday(now.time)
                val nextOpeningStartTime = DateTimeUtil.formatTimer(nextOpeningHour.openTime, dateFormats)
                return resources.getString(R.string.common_closed).bold().concatSpannable(
                    " - ${resources.getString(R.string.vendor_closed_with_day, nextOpeningDayName, nextOpeningStartTime)}"
                )
            }
        } while(countDaysAhead <= 6)

        // Assume closed permanently
        return resources.getString(R.string.common_closed).bold()
    }
}

/**
 * Input order is kept: for example, [PAY_ON_ARRIVAL, PAY_NOW] gives [ON_ARRIVAL, CARD], and a list
 * holding only unknown types gives an empty list.
 */
fun mapPaymentTypes(paymentTypes: ArrayList<BePaymentType>?): List<PaymentType> {
    if (paymentTypes == null) {
        return mutableListOf()
    } else {
        // Unknown payment types are dropped rather than mapped. A null list gives an empty list.
        return paymentTypes.mapNotNull { paymentType ->
            when (paymentType) {
                BePaymentType.PAY_NOW -> PaymentType.CARD
                BePaymentType.PAY_ON_ARRIVAL -> PaymentType.ON_ARRIVAL
                else -> null
            }
        }.toList()
    }
}

/**
 * Builds a vendor row whose isOpen is true only when isAvailable is exactly "1". The name is
 * always passed, unlike in toVendorCardItem.
 */
fun VendorDetail.toVendorListItem(
    resourceWrapper: ResourceProvider,
    servingModels: List<VendorServingModel>,
    onVendorClick: RowClickListener<String>
): VendorMenuDetailsAdapterItem {
    val vendorHeading = when {
        // More than one serving option shows a generic heading. Exactly one shows the matching
        // model's text, or null if no key matches. None falls back to servingOptionsDisplay.
        servingOptions.size > 1 -> {
            resourceWrapper.getString(R.string.ordering_multiple_dining_options)
        }
        servingOptions.size == 1 -> {
            servingModels.find {
                it.key == servingOptions.first()
            }?.displayText
        }
        else -> {
            servingOptionsDisplay
        }
    }

    return VendorMenuDetailsAdapterItem(
        vendorId = vendorID,
        vendorName = name,
        vendorLocation = location,
        vendorHeading = vendorHeading,
        isOpen = isAvailable == "1",
        bannerImgUrl = banner,
        category = category,
        openingHours = openingHours,
        onVendorClick = onVendorClick
    )
}

/**
 * Uses the same heading and isOpen rules as toVendorListItem. The only difference is that
 * vendorName is null when isNameDisplayed is false.
 */
fun VendorDetail.toVendorCardItem(
    resourceWrapper: ResourceProvider,
    servingModels: List<VendorServingModel>,
    onVendorClick: RowClickListener<String>
): VendorCardItem {
    val vendorHeading = when {
        servingOptions.size > 1 -> {
            resourceWrapper.getString(R.string.ordering_multiple_dining_options)
        }
        servingOptions.size == 1 -> {
            servingModels.find {
                it.key == servingOptions.first()
            }?.displayText
        }
        else -> {
            servingOptionsDisplay
        }
    }

    return VendorCardItem(
        vendorId = vendorID,
        vendorName = if (isNameDisplayed) name else null,
        vendorLocation = location,
        vendorHeading = vendorHeading,
        isOpen = isAvailable == "1",
        bannerImgUrl = banner,
        category = category,
        openingHours = openingHours,
        onVendorClick = onVendorClick
    )
}

/**
 * A REJECTED order shows a total of 0 whatever costTotalDiscounted holds. A null orderItems list
 * gives no product lines, and each item becomes a line through toOrderLineItem.
 */
fun OrderHistoryModel.toOrderHistoryItem(
    currencySymbol: String,
    onViewReceiptClicked: () -> Unit,
    onOrderAgainClicked: () -> Unit
): OrderHistoryAdapterItem {
    return OrderHistoryAdapterItem(
        orderId = orderId,
        vendorImgUrl = vendorBanner,
        statusText = statusText,
        orderState = status,
        vendorName = vendorName,
        vendorLocation = vendorLocation,
        costTotalDiscounted = if (status != OrderStatus.REJECTED) costTotalDiscounted else 0.0f,
        currencySymbol = currencySymbol,
        orderDate = orderDate,
        products = orderItems?.map { it.toOrderLineItem() } ?: listOf(),
        collectionCode = collectionCode,
        paymentStatus = paymentStatus,
        paymentType = paymentType,
        isCancellable = isCancellable,
        onViewReceiptClicked = onViewReceiptClicked,
        onCancelClicked = onOrderAgainClicked
    )
}

fun OrderItem.toCartProductItem(
    currencySymbol: String,
    onProductClicked: RowClickListener<CartProductAdapterItem>,
    onAddonClicked: RowClickListener<String>
): CartProductAdapterItem {
    val costProduct = this.price?.toFloatOrNull() ?: 0.0f
    // An unparsable price counts as 0, and a missing or unparsable quantity counts as 1.
    val amount = this.quantity?.toIntOrNull() ?: 1

    // This is a new random id on every call, so mapping the same item twice gives different ids.
    // The addons below get the same id, which ties them to this product.
    val productUniqueId = UUID.randomUUID().toString()

    // For example, price "2.50" and quantity "3" give count 3 and both costs 2.5, and each kept
    // addon gets parentAmount 3. The amount-change and remove actions are the Ignore ones, so only
    // product and addon clicks reach a listener.
    return CartProductAdapterItem(
        uniqueId = productUniqueId,
        id = productId ?: "",
        name = productName ?: "",
        count = amount,
        productBaseCost = costProduct,
        productCost = costProduct,
        currencySymbol = currencySymbol,
        addons = addons?.mapNotNull { addon ->
            addon.toCartAddonItem(
                currencySymbol = currencySymbol,
                parentAmount = amount,
                productUniqueId = productUniqueId,
                parentSoldOut = false,
                onAddonClicked = onAddonClicked
            )
        } ?: listOf(),
        onProductClicked = onProductClicked,
        onAmountChanged = IgnoreStringIntAction,
        onRemoveProductClicked = IgnoreStringAction
    )
}

/**
 * Returns null, which mapNotNull in toCartProductItem drops, unless both groupName and productName
 * pass hasText. A missing productId or groupId becomes an empty string, and a missing or
 * unparsable price becomes 0.
 */
fun ProductAddon.toCartAddonItem(
    currencySymbol: String,
    parentAmount: Int,
    productUniqueId: String,
    parentSoldOut: Boolean,
    onAddonClicked: RowClickListener<String>
) = if(groupName.hasText() && productName.hasText()) {
    // Every addon is built with SelectType.SINGLE and the same fixed false and 0.0f arguments.
    // Only the ids, names, parentAmount, price, currency, parentSoldOut and click listener come
    // from the inputs.
    CartAddonItem(
        productId ?: "",
        productUniqueId,
        groupId ?: "",
        groupName,
        productName,
        parentAmount,
        price?.toFloatOrNull() ?: 0.0f,
        currencySymbol,
        SelectType.SINGLE,
        false,
        parentSoldOut,
        false,
        0.0f,
        false,
        onAddonClicked
    )
} else {
    null
}

/**
 * The quantity is shown with an x prefix: for example, quantity "3" gives "x3".
 */
fun OrderItem.toOrderLineItem() =
    OrderHistoryProductAdapterItem(
        productId,
        productName,
        "x${quantity}"
    )

/**
 * description wins whenever it is non-null, even if it is empty, and descriptionLong is used only
 * when description is null. isSoldOut is true only for exactly "1".
 */
fun Product.toProductAttributesItem(
    currencySymbol: String,
    onProductAttributesClick: RowClickListener<ArrayList<ProductAttribute>>
) = ProductInfoAdapterItem(
    id = productID,
    title = productName,
    description = description ?: descriptionLong,
    priceList = priceList,
    currencySymbol = currencySymbol,
    imageUrl = imgUrl,
    soldOutText = soldOutText,
    attributes = attributes,
    isSoldOut = (soldOut == "1"),
    onProductAttributesClick = onProductAttributesClick
)

/**
 * Uses the same sold-out rule as toProductAttributesItem. The whole priceList becomes price, and
 * no description is carried.
 */
fun Product.toProductListItem(
    currencySymbol: String,
    onProductClick: RowClickListener<String>
) = ProductMenuItem(
    id = productID,
    name = productName,
    price = priceList,
    attributes = attributes,
    currencySymbol = currencySymbol,
    soldOutText = soldOutText,
    imgUrl = imgUrl,
    isSoldOut = (soldOut == "1"),
    onProductClick = onProductClick
)
