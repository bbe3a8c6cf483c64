/*
 * Builds the checkout screen for a booking as one ordered list of adapter items and publishes it
 * through LiveData, then places the booking with the chosen payment method. The entry point is
 * showCheckout. It appends the header, the space details, the cost summary, a payment row, an
 * optional info label and a book button to the shared items list. If cards are allowed, a
 * coroutine loads the saved cards and re-inserts the payment row with a preselected card. The
 * selectedPaymentMethod field is shared by the card loader, the payment callbacks and bookSpace,
 * which posts its progress and outcome to bookingResult.
 */
package com.dalteza.fusionapplication.feature.payment.checkout

import adapter.ItemBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import checkout.BookingAdapterItem as BookingDetailsItem
import checkout.CheckoutHeaderAdapterItem as CheckoutHeaderItem
import checkout.CostSummaryAdapterItem as CostSummaryItem
import app.checkout.DetailAdapterItem
import app.checkout.DiscountDetailsAdapterItem
import app.checkout.DividerAdapterItem
import app.checkout.InfoLabelAdapterItem
import app.checkout.PaymentDetailsAdapterItem
import app.checkout.PlaceOrderAdapterItem
import app.checkout.TotalCostAdapterItem
import app.network.ErrorResponse
import app.network.Resource
import app.text.formatCurrency
import app.text.hasText
import app.vendor.model.MenuHeaderItem
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.customview.HeaderWithIconView
import com.dalteza.fusionapplication.customview.InfoLabelView
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.Timer
import com.dalteza.fusionapplication.data.model.request.sharedspace.BookSpaceRequest
import com.dalteza.fusionapplication.data.model.response.DateFormats
import com.dalteza.fusionapplication.data.model.response.sharedspace.BookSpaceResponse
import com.dalteza.fusionapplication.data.repository.SharedSpaceRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.payment.checkout.model.NoPaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.london.fenchurch.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import mapping.toAdhocCustomField
import spaces.SpaceTextUtil
import java.util.Locale

/**
 * Holds the checkout state for one screen. Repositories supply cards and make the booking,
 * preferences remember the last used card, and resources and date formats produce the displayed
 * text.
 */
class CheckoutViewModel(
    private val spacesRepository: SharedSpaceRepository,
    private val paymentRepository: PaymentRepository,
    private val sharedPrefs: AppPreferences,
    private val resources: ResourceProvider,
    private val dateFormats: DateFormats
) : ViewModel() {

    /**
     * Carries the full item list to the screen. It is set to Loading at the start of showCheckout
     * and to Success after each rebuild.
     */
    private val contentData = MutableLiveData<Resource<List<ItemBinder<*>>>>()
    /**
     * Receives Loading, Failure or Success from bookSpace. Success carries the confirmation model
     * built from the booking response.
     */
    private val bookingResult = MutableLiveData<Resource<ConfirmationScreenModel>>()
    /**
     * Emits Unit when the change-details action in the details header is tapped.
     */
    private val navigationEvents = MutableLiveData<Unit>()

    /**
     * Acts as the single list that every add method appends to, and that the payment and
     * book-button updates edit in place. Its order decides the on-screen order.
     */
    private val items = mutableListOf<ItemBinder<*>>()

    /**
     * Starts as null and is set by fetchCards, selectPaymentMethod or the payment row callback.
     * bookSpace refuses to book while it is still null.
     */
    private var selectedPaymentMethod: PaymentMethod? = null

    /**
     * Appends a section to the given [StringBuilder], separated from existing content by a blank line.
     */
    private fun StringBuilder.appendSection(section: String) {
        // The separator only goes between sections. With no cost message, the approval text
        // appears alone. With a message "A", the result is "A", a blank line, then the approval
        // text.
        if (isNotEmpty()) {
            append("\n\n")
        }

        append(section)
    }

    /**
     * Constructs and adds booking details from the current checkout info
     */
    private fun addSpacesDetails(checkoutInfo: CheckoutInfo) {
        // Adds nothing for any other checkout type, so the list then skips straight from the
        // checkout header to the order summary.
        if (checkoutInfo is CheckoutInfo.SpacesCheckoutInfo) {
            items.add(
                MenuHeaderItem(
                    title = resources.getString(R.string.spaces_details),
                    actionLabel = resources.getString(R.string.spaces_change_details),
                    headerAction = { navigationEvents.value = Unit }
                )
            )

            // The start date must arrive as yyyy-MM-dd. It is parsed with the US locale and
            // redisplayed in the device locale using the configured day format.
            val date = DateTimeUtil.convertDateFormat(
                inputValue = checkoutInfo.startDate,
                inputPattern = "yyyy-MM-dd",
                inputLocale = Locale.US,
                outputPattern = DateTimeUtil.getDayFormat(dateFormats),
                outputLocale = Locale.getDefault()
            )

            // Derives the end time by adding the booking length to the start time. For example, a
            // 90 minute booking ends 90 minutes after the start. That end time is shown next to
            // the start time.
            val endTimer = Timer(checkoutInfo.startTime).plusMinutes(checkoutInfo.durationInMinutes)

            val duration =
                DateTimeUtil.formatMinutes(AppContextHolder.getInstance().context, checkoutInfo.durationInMinutes)
            val timeAndDuration = resources.getFormattedString(
                R.string.spaces_time_and_duration,
                DateTimeUtil.convertTimeFormat(checkoutInfo.startTime, dateFormats),
                DateTimeUtil.convertTimeFormat(endTimer.toString(), dateFormats),
                duration
            )
            val dateModel = HeaderWithIconView.HeaderModel(
                iconSrc = R.drawable.ic_calendar,
                title = date,
                subtitle = timeAndDuration
            )

            val bookingLocation = resources.getString(R.string.spaces_booking_location)
            val bookingLocationModel = HeaderWithIconView.HeaderModel(
                iconSrc = R.drawable.ic_location,
                title = bookingLocation,
                subtitle = checkoutInfo.location
            )

            val costDescriber = HeaderWithIconView.HeaderModel(
                iconSrc = R.drawable.ic_cards,
                title = checkoutInfo.costDescription,
                subtitle = null
            )

            items.add(
                DetailAdapterItem(
                    "DETAILS",
                    dateModel,
                    bookingLocationModel,
                    costDescriber
                )
            )
        }
    }

    /**
     * Combines the cost item's own message with an approval notice for spaces that need approval.
     * No label is added when both are absent.
     */
    private fun addInfoMessage(checkoutInfo: CheckoutInfo, costItem: BrivoFenCostItem) {
        val message = buildString {
            costItem.message?.let { append(it) }

            if (checkoutInfo is CheckoutInfo.SpacesCheckoutInfo) {
                if (checkoutInfo.requiresApproval) {
                    appendSection(resources.getString(R.string.spaces_approval_info))
                }
            }
        }

        if (message.isNotEmpty()) {
            items.add(InfoLabelAdapterItem(message, InfoLabelView.State.INFO))
        }
    }

    /**
     * Constructs and adds a summary of charges related to the booking.
     * Adds the space booking cost, optional custom field costs, discount info (if applicable),
     * tax breakdown, and total cost using the checkout's currency symbol.
     */
    private fun addCostSummary(
        checkoutInfo: CheckoutInfo,
        costItem: BrivoFenCostItem
    ) {
        // A currency symbol of null is formatted as an empty string in every amount below.
        val orderSummary = resources.getString(R.string.order_summery)
        items.add(MenuHeaderItem(title = orderSummary))
        if (checkoutInfo is CheckoutInfo.SpacesCheckoutInfo) {
            val duration =
                DateTimeUtil.formatMinutes(AppContextHolder.getInstance().context, checkoutInfo.durationInMinutes)
            val bookingTitle = resources.getString(R.string.spaces_booking)
            val bookingDescription = resources.getFormattedString(
                R.string.spaces_booking_description,
                checkoutInfo.title,
                duration
            )
            items.add(
                BookingDetailsItem(
                    bookingTitle,
                    bookingDescription,
                    formatCurrency(costItem.ticketCost.toFloat(), checkoutInfo.currencySymbol ?: "", true)
                )
            )
        }

        // Each custom field cost becomes its own row. Its position in the list is used as the row
        // id, so the ids run "0", "1" and so on.
        costItem.customFieldCosts.forEachIndexed { index, customFieldCost ->
            items.add(
                customFieldCost.toAdhocCustomField(
                    id = index.toString(),
                    currency = checkoutInfo.currencySymbol ?: ""
                )
            )
        }

        // The discount row, with its own divider, appears only when the cost item has a non-blank
        // discount description. The expiry info is passed only for spaces checkouts.
        if (costItem.discountDescription.hasText()) {
            items.add(DividerAdapterItem())

            items.add(
                DiscountDetailsAdapterItem(
                    description = costItem.discountDescription,
                    amount = formatCurrency(costItem.discount.toFloat(), checkoutInfo.currencySymbol ?: "", true),
                    expiryInfo = if (checkoutInfo is CheckoutInfo.SpacesCheckoutInfo) checkoutInfo.discountInfo else null
                )
            )
        }

        items.add(DividerAdapterItem())

        // The first four arguments are the formatted subtotal, the formatted tax amount, the tax
        // name and whether the tax is included in the price.
        val costSummary = CostSummaryItem(
            formatCurrency(costItem.subtotal.toFloat(), checkoutInfo.currencySymbol ?: "", true),
            formatCurrency(
                costItem.tax.taxComponent.toFloat(),
                checkoutInfo.currencySymbol ?: "",
                true
            ),
            costItem.tax.taxName,
            costItem.tax.taxInclusive,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            true
        )
        items.add(
            costSummary
        )

        items.add(DividerAdapterItem())

        val totalCost = formatCurrency(costItem.totalCost.toFloat(), checkoutInfo.currencySymbol ?: "", true)
        items.add(
            TotalCostAdapterItem(totalCost)
        )
    }

    private fun addPaymentSelection(
        checkoutInfo: CheckoutInfo,
        costItem: BrivoFenCostItem
    ) {
        // Removing any existing payment row first means repeated calls replace the row instead of
        // stacking duplicates. This holds whether the row comes from showCheckout, fetchCards or a
        // selection.
        items.removeAll { it is PaymentDetailsAdapterItem }

        // Keeps the payment row directly after the total. If the total sits at index 7, the row
        // goes to index 8. If no total item exists, indexOfFirst returns -1 and the row is
        // inserted at index 0.
        val totalAmountIndex = items.indexOfFirst { it is TotalCostAdapterItem }
        val paymentDetailsIndex = totalAmountIndex + 1
        // Payment options are offered only when the total is above zero, so a free booking shows
        // an empty option list. The callback stores the new choice and rebuilds this row, but it
        // does not post contentData itself.
        items.add(
            paymentDetailsIndex,
            PaymentDetailsAdapterItem(
                paymentOptions = if (costItem.totalCost > 0) checkoutInfo.paymentTypes else emptyList(),
                paymentMethod = selectedPaymentMethod,
                onPaymentSelected = { paymentMethod ->
                    selectedPaymentMethod = paymentMethod
                    addPaymentSelection(checkoutInfo, costItem)
                }
            )
        )
    }

    /**
     * Runs in viewModelScope, so the work is cancelled when the ViewModel is cleared. A failed
     * result or an empty card list leaves the payment selection unchanged.
     */
    private fun fetchCards(checkoutInfo: CheckoutInfo, brivoFenCost: BrivoFenCostItem): Job =
        viewModelScope.launch {
            val result = paymentRepository.getCurrentTenancy()
            if (result is Success) {
                val cards = result.value

                if (cards.isNotEmpty()) {
                    // Prefers the card whose id matches the one saved in preferences and falls
                    // back to the first card. Because the list is known to be non-empty here, a
                    // card is always found.
                    val card = cards.find {
                        it.cardId == sharedPrefs.getCardId()
                    } ?: cards.firstOrNull()

                    card?.let {
                        selectedPaymentMethod =
                            PaymentMethod.CardMethod(it.cardId, it.last4, it.brand)
                        // Saves the chosen card id so that the next checkout preselects the same
                        // card.
                        sharedPrefs.setCardId(card.cardId)

                        addPaymentSelection(checkoutInfo, brivoFenCost)
                        contentData.value = Resource.Success(items)
                    }
                }
            }
        }

    fun showCheckout(checkoutInfo: CheckoutInfo, brivoFenCost: BrivoFenCostItem) {
        // Loading is posted before the list is built. The card lookup starts only when CARD is
        // among the allowed payment types.
        contentData.value = Resource.Loading()
        if (checkoutInfo.paymentTypes.any { it == PaymentType.CARD }) fetchCards(
            checkoutInfo,
            brivoFenCost
        )

        // The call order here sets the screen order: header, space details, cost summary, payment
        // row, info message, then the book button. The payment row depends on the total item
        // already being present.
        items.add(
            CheckoutHeaderItem(name = checkoutInfo.title)
        )

        addSpacesDetails(checkoutInfo)

        addCostSummary(
            checkoutInfo,
            brivoFenCost,
        )

        addPaymentSelection(checkoutInfo, brivoFenCost)

        addInfoMessage(checkoutInfo, brivoFenCost)

        // The button passes the same checkout info and cost item on to bookSpace.
        items.add(
            PlaceOrderAdapterItem(
                text = resources.getString(R.string.book_now),
                isEnabled = true,
                onClick = { bookSpace(checkoutInfo, brivoFenCost) })
        )

        contentData.value = Resource.Success(items)
    }

    fun getBookingResult(): LiveData<Resource<ConfirmationScreenModel>> = bookingResult
    fun getNavigationEvents(): LiveData<Unit> = navigationEvents
    fun getContent(): LiveData<Resource<List<ItemBinder<*>>>> = contentData

    /**
     * Removes the place order item from the content, if present.
     */
    fun removeBookNowItem() {
        // The list is republished only when a book button was actually removed.
        if (items.any { it is PlaceOrderAdapterItem }) {
            items.removeAll { it is PlaceOrderAdapterItem }
            contentData.value = Resource.Success(items)
        }
    }

    fun selectPaymentMethod(
        checkoutInfo: CheckoutInfo,
        paymentMethod: PaymentMethod,
        brivoFenCost: BrivoFenCostItem
    ) {
        // Stores the choice, replaces the payment row in place and republishes the list so the
        // screen shows the new method.
        selectedPaymentMethod = paymentMethod
        addPaymentSelection(checkoutInfo, brivoFenCost)
        contentData.value = Resource.Success(items)
    }

    fun bookSpace(checkoutInfo: CheckoutInfo, brivoFenCost: BrivoFenCostItem) {
        val paymentMethod = selectedPaymentMethod

        // Without a chosen method, no request is sent and a NoPaymentMethod failure is posted
        // instead.
        if (paymentMethod == null) {
            bookingResult.value = Resource.Failure(NoPaymentMethod())
            return
        }

        bookingResult.value = Resource.Loading()

        // For any checkout that is not a spaces checkout, the method returns after posting Loading
        // and sends no request.
        if (checkoutInfo !is CheckoutInfo.SpacesCheckoutInfo) return

        // A card payment sends the card id with NOW. Any other method sends a null card id with
        // LATER.
        val payNow = paymentMethod is PaymentMethod.CardMethod
        val request = BookSpaceRequest(
            checkoutInfo.spaceId,
            checkoutInfo.durationInMinutes,
            checkoutInfo.userCount,
            checkoutInfo.startTime,
            checkoutInfo.startDate,
            brivoFenCost.totalCost,
            checkoutInfo.captureFields,
            (paymentMethod as? PaymentMethod.CardMethod)?.id,
            if (payNow)
                BookSpaceRequest.PaymentMethod.NOW
            else
                BookSpaceRequest.PaymentMethod.LATER
        )

        spacesRepository.bookSpace(request, object : ResponseCallback<BookSpaceResponse> {
            override fun onError(errorResponse: ErrorResponse) {
                // The error's message is wrapped in a plain Throwable for the failure state.
                bookingResult.value = Resource.Failure(Throwable(errorResponse.message))
            }

            override fun onSuccess(response: BookSpaceResponse) {
                // The confirmation reflects whether approval is needed. It treats the booking as
                // free when the total cost is exactly 0.0.
                bookingResult.value = Resource.Success(
                    SpaceTextUtil.buildBookingResult(
                        resources,
                        checkoutInfo.requiresApproval,
                        checkoutInfo.confirmationDetails,
                        brivoFenCost.totalCost == 0.0
                    )
                )
            }
        })
    }
}
