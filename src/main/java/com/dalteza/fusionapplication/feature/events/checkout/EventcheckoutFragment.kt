/*
 * Runs the booking from the arguments set by newInstance. onViewCreated reads the event, session
 * position, cost and payload. updatePrices sets cost and draws the summary rows before anything
 * else reads it. For a priced session, a coroutine on the fragment's MainScope looks up the user's
 * cards and passes the chosen one to presentCard, which stores it and redraws the rows through
 * updatePrices. book either opens the card sheet or posts the request, then sends the result to
 * eventBookedSuccessfully or onShowPaymentError. The scope is cancelled in onDestroy, which ends
 * any lookup or request still running.
 */
package com.dalteza.fusionapplication.feature.events.checkout

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.CheckoutBinding
import app.event.items.HeaderWithIconViewModel
import app.events.util.EventHelper
import app.text.ViewUtils
import app.text.formatCurrency
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.google.gson.reflect.TypeToken
import com.london.fenchurch.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The last step of booking an event session: shows the event, the chosen session and the priced
 * total, and sends the booking payload as "bookEvents". A paid session is paid with the user's
 * card, chosen as on the other checkouts (the saved card, else the first, else the payment sheet),
 * whose id goes with the payload as "card_id". A booked session opens the my-bookings tab.
 */
class EventcheckoutFragment : Hilt_EventcheckoutFragment(), EventCheckoutView {

    /** Set by HostApiInjector when the fragment attaches. */
    lateinit var hostApi: HostApi

    private var binding: CheckoutBinding? = null
    private val scope = MainScope()
    private var event: EventDetails? = null
    /**
     * getInt returns 0 when the key is absent, which selects the first session.
     */
    private var sessionPosition = 0
    /**
     * lateinit: presentCard and book both read it, so updatePrices must run first, as
     * onViewCreated ensures before it sets the click listener and starts the card lookup.
     */
    private lateinit var cost: BrivoFenCostItem
    /**
     * Null until a card is found or chosen; while it is null, book opens the card sheet instead of
     * making a priced booking.
     */
    private var card: PaymentMethod.CardMethod? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return CheckoutBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        event = args.getSerializable(EVENT_KEY) as EventDetails?
        sessionPosition = args.getInt(SESSION_POSITION_KEY)
        @Suppress("UNCHECKED_CAST")
        val payLoadData = args.getSerializable(PAYLOAD_KEY) as HashMap<String, Any?>
        val b = binding ?: return
        b.toolbar.setTitle(getStringFromResourceWrapper(R.string.event_booking))
        updatePrices(args.getSerializable(COST_KEY) as BrivoFenCostItem)
        b.submitBookingBtn.setText(getStringFromResourceWrapper(R.string.book_now))
        b.submitBookingBtn.visibility = View.VISIBLE // the shared checkout layout starts it hidden
        b.submitBookingBtn.setOnClickListener { book(payLoadData) }
        // A free session (totalCost 0) never looks up cards, so card stays null and the payload is
        // sent without card_id.
        if (cost.totalCost > 0) scope.launch {
            // An empty list or a non-Success result leaves no card shown, and book then opens the
            // selection sheet.
            val cards = (PaymentRepository(hostApi).getCurrentTenancy() as? Success)?.value
            (cards?.find { it.cardId == sharedPrefWrapper.cardId } ?: cards?.firstOrNull())
                ?.let { presentCard(PaymentMethod.CardMethod(it.cardId, it.last4, it.brand)) }
        }
    }

    override fun updatePrices(costBreakdown: BrivoFenCostItem) {
        cost = costBreakdown
        // getOrNull turns an out-of-range position or missing sessions into a null session, whose
        // row then shows an empty title.
        val session = event?.sessions?.getOrNull(sessionPosition)
        // Example: the ordering_total text, then a space, then totalCost formatted with the
        // building's currency symbol, or with no symbol when the building data is missing.
        val total = getStringFromResourceWrapper(R.string.ordering_total) + " " +
            formatCurrency(cost.totalCost.toFloat(), cbreConfig.buildingData?.currencySymbol ?: "", true)
        ViewUtils.setItems(
            binding?.recyclerView,
            listOfNotNull(
                row(event?.title, event?.location, R.drawable.ic_location, "location"),
                row(session?.startDate, session?.sessionTime, R.drawable.ic_calendar, "date"),
                row(total, cost.message, R.drawable.ic_credit_card, "cost"),
                card?.let { row(it.brand, getStringFromResourceWrapper(R.string.payment_card_brand_and_number, it.last4), R.drawable.ic_cards, "card") }
            )
        )
    }

    override fun presentCard(cardMethod: PaymentMethod.CardMethod) {
        card = cardMethod
        updatePrices(cost)
    }

    override fun presentUnknownPaymentProvider() = showError(R.string.generic_error_message)

    /** No event booking here asks for a payment challenge. */
    override fun presentPaymentChallenge(clientSecret: String?, billingEmail: String?, billingFirstName: String?, billingLastName: String?) = Unit

    override fun eventBookedSuccessfully(orderMessage: String?) {
        showShortToast(orderMessage)
        EventHelper.navigateToEventTab(EventTab.MY_EVENTS, requireActivity(), this)
    }

    /** This screen shows no terms to accept. */
    override fun onTnCsAccepted() = Unit

    override fun onShowPaymentError(responseCode: Int?, message: String?) = showError(message)

    private fun selectCard() = SelectPaymentMethodBottomSheet.newInstance(listOf(PaymentType.CARD)).apply {
        // Picking a card only shows it through presentCard; the booking still waits for another
        // tap on the button.
        listener = object : SelectPaymentMethodBottomSheet.PaymentMethodListener {
            override fun onPaymentMethodSelected(method: PaymentMethod) {
                (method as? PaymentMethod.CardMethod)?.let { presentCard(it) }
            }
        }
    }.show(parentFragmentManager, null)

    /**
     * A null title becomes an empty string, since SpannableString needs a value.
     */
    private fun row(title: String?, subtitle: String?, icon: Int, typeId: String) =
        HeaderWithIconViewModel(SpannableString(title.orEmpty()), subtitle, icon, false, false, typeId, null, null, null)

    private fun book(payLoadData: Map<String, Any?>) {
        val card = card
        // Returning here shows the card sheet instead of booking.
        if (cost.totalCost > 0 && card == null) return selectCard()
        showLoading()
        scope.launch {
            // The plus operator makes a new map with card_id added, so the stored payload never
            // changes between taps; without a card, the payload is sent as given.
            val result = hostApi.request<BookEventResponse>(
                "bookEvents",
                object : TypeToken<ServerResponseModel<BookEventResponse>>() {}.type,
                card?.let { payLoadData + ("card_id" to it.id) } ?: payLoadData,
                HostApi.RequestType.POST
            )
            hideLoading()
            // Success shows the app's booking_confirmed text rather than a server message; failure
            // passes on the reason's code and message.
            when (result) {
                is Success -> eventBookedSuccessfully(getStringFromResourceWrapper(R.string.booking_confirmed))
                is Failure -> onShowPaymentError(result.reason.code, result.reason.message)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val SESSION_POSITION_KEY = "session_position"
        private const val EVENT_KEY = "event"
        private const val COST_KEY = "cost"
        private const val PAYLOAD_KEY = "payload"

        @JvmStatic
        fun newInstance(
            sessionPosition: Int,
            event: EventDetails?,
            cost: BrivoFenCostItem,
            payLoadData: Map<String, Any?>
        ) = EventcheckoutFragment().apply {
            // The payload is copied into a HashMap so that bundleOf stores a Serializable value,
            // which onViewCreated can then cast back.
            arguments = bundleOf(
                SESSION_POSITION_KEY to sessionPosition,
                EVENT_KEY to event,
                COST_KEY to cost,
                PAYLOAD_KEY to HashMap(payLoadData)
            )
        }
    }
}
