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
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.google.gson.reflect.TypeToken
import com.london.fenchurch.R
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The last step of booking an event session: shows the event, the chosen session and the priced
 * total, and sends the booking payload as "bookEvents". A booked session opens the my-bookings tab.
 */
class EventcheckoutFragment : Hilt_EventcheckoutFragment() {

    /** Set by HostApiInjector when the fragment attaches. */
    lateinit var hostApi: HostApi

    private var binding: CheckoutBinding? = null
    private val scope = MainScope()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return CheckoutBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        val event = args.getSerializable(EVENT_KEY) as EventDetails?
        val cost = args.getSerializable(COST_KEY) as BrivoFenCostItem
        @Suppress("UNCHECKED_CAST")
        val payLoadData = args.getSerializable(PAYLOAD_KEY) as HashMap<String, Any?>
        val session = event?.sessions?.getOrNull(args.getInt(SESSION_POSITION_KEY))
        val total = String.format(Locale.getDefault(), "%.2f", cost.totalCost)
        val b = binding ?: return
        b.toolbar.setTitle(getStringFromResourceWrapper(R.string.event_booking))
        ViewUtils.setItems(
            b.recyclerView,
            listOf(
                row(event?.title, event?.location, R.drawable.ic_location, "location"),
                row(session?.startDate, session?.sessionTime, R.drawable.ic_calendar, "date"),
                row(total, cost.message, R.drawable.ic_credit_card, "cost")
            )
        )
        b.submitBookingBtn.setText(getStringFromResourceWrapper(R.string.book_now))
        b.submitBookingBtn.setOnClickListener { book(payLoadData) }
    }

    private fun row(title: String?, subtitle: String?, icon: Int, typeId: String) =
        HeaderWithIconViewModel(SpannableString(title.orEmpty()), subtitle, icon, false, false, typeId, null, null, null)

    private fun book(payLoadData: Map<String, Any?>) {
        showLoading()
        scope.launch {
            val result = hostApi.request<BookEventResponse>(
                "bookEvents",
                object : TypeToken<ServerResponseModel<BookEventResponse>>() {}.type,
                payLoadData,
                HostApi.RequestType.POST
            )
            hideLoading()
            when (result) {
                is Success -> {
                    showShortToast(getStringFromResourceWrapper(R.string.booking_confirmed))
                    EventHelper.navigateToEventTab(EventTab.MY_EVENTS, requireActivity(), this@EventcheckoutFragment)
                }
                is Failure -> showError(result.reason.message)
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
            arguments = bundleOf(
                SESSION_POSITION_KEY to sessionPosition,
                EVENT_KEY to event,
                COST_KEY to cost,
                PAYLOAD_KEY to HashMap(payLoadData)
            )
        }
    }
}
