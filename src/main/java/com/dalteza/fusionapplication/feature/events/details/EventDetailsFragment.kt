/*
 * Shows one event's details in a list and drives a single footer button that either books a
 * session or cancels an existing booking. onCreate builds an EventDetailsPresenter and an
 * EventsPresenter and registers the first as the second's listener. onViewCreated then reads the
 * event and booking arguments and asks the presenter to load the event. Results come back through
 * the overridden EventDetailsView methods: presentEventList stores the event and its location,
 * updateFooterButton sets the button's text, style and a "book" or "cancel" tag, and
 * handleFooterButtonClicking branches on that tag. currentEvent and sessionPosition are shared
 * state filled by these callbacks and read later when building the booking payload or opening the
 * checkout and registration screens.
 */
package com.dalteza.fusionapplication.feature.events.details

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.binding.EventDetailsBinding
import app.eventdetails.EventDetailsPresenter
import app.eventdetails.EventDetailsView
import app.eventdetails.EventsPresenter
import app.text.bold
import app.text.concatSpannable
import app.text.ViewUtils
import adapter.ListItem
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository
import com.dalteza.fusionapplication.data.repository.EventRepository
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.events.ModelEventList
import com.dalteza.fusionapplication.feature.events.bookings.EventCancelFragment
import com.dalteza.fusionapplication.feature.events.checkout.EventcheckoutFragment
import com.dalteza.fusionapplication.feature.events.registration.EventRegistrationFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.london.fenchurch.R

class EventDetailsFragment : CbreFragment(), EventDetailsView {

    companion object {
        /**
         * Creates a new instance showing the event with the given id.
         */
        fun newInstance(eventId: String?): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = bundleOf(
                "EventId" to eventId
            )
            return fragment
        }

        /**
         * The bundle keys here must match the ones read in onViewCreated. A null isCancelled is
         * stored as null, and Bundle.getBoolean turns it back into false.
         */
        fun newInstanceWithBooking(
            eventId: String?,
            bookingId: String?,
            sessionId: String?,
            isCancelled: Boolean?,
            fromMyBookings: Boolean
        ): EventDetailsFragment {
            val fragment = EventDetailsFragment()
            fragment.arguments = bundleOf(
                "EventId" to eventId,
                "BookingId" to bookingId,
                "SessionId" to sessionId,
                "IsCancelled" to isCancelled,
                "FromMyBookings" to fromMyBookings
            )
            return fragment
        }
    }

    /**
     * Set to null in onDestroyView, and every use goes through a safe call, so calls that arrive
     * after the view is gone do nothing.
     */
    private var binding: EventDetailsBinding? = null
    private var presenter: EventDetailsPresenter? = null
    private var themeModel: ThemeModel? = null
    /**
     * Stays null until presentEventList runs, so a payload built before then has null session and
     * event fields.
     */
    private var currentEvent: EventDetails? = null
    private var eventLocation = ""
    /**
     * -1 until handleFooterButtonClicking stores the chosen session, and presentCheckoutScreen
     * passes on whatever value was stored last.
     */
    private var sessionPosition = -1

    /**
     * Combines the signed-in user's name, email, mobile and building tenant from cbreConfig with
     * the chosen session's time and id. sessionPosition must be a valid index into the event's
     * sessions, because the list is read with get(). capture_fields is always empty here because
     * the only caller uses it for events that have no list fields to fill in.
     */
    private fun getPayloadDataForBooking(sessionPosition: Int): Map<String, Any?> {
        return mapOf(
            "customer_name" to cbreConfig.getUser().name,
            "customer_email" to cbreConfig.getUser().emailAddress,
            "customer_company" to cbreConfig.getBuildingData().tenant,
            "customer_mobile" to cbreConfig.getUser().mobileNumber,
            "session_time" to currentEvent?.getSessions()?.get(sessionPosition)?.getSessionTime(),
            "sessionid" to currentEvent?.getSessions()?.get(sessionPosition)?.getSessionId(),
            "eventid" to currentEvent?.getEventId(),
            "capture_fields" to arrayListOf<Map<String, String>>()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeModel = cbreConfig.getTheme()
        val repository = EventRepository()
        val adHocRepository = BrivoFenRepository()
        // Although the variable is named eventRepository, it holds an EventsPresenter built from
        // both repositories.
        val eventRepository =
            EventsPresenter(repository, adHocRepository)
        val eventDetailsPresenter = EventDetailsPresenter(
            this,
            eventRepository,
            resourceWrapper,
            AppContextHolder.getInstance()
        )
        presenter = eventDetailsPresenter
        // The listener is set only after the details presenter exists, because that presenter is
        // the listener.
        eventRepository.setListener(eventDetailsPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = EventDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup toolbar
        binding?.toolbar?.setTitle(getStringFromResourceWrapper(R.string.event_details_title))

        // Read fragment arguments
        val eventId = arguments?.getString("EventId")
        val bookingId = arguments?.getString("BookingId")
        val sessionId = arguments?.getString("SessionId")
        val isCancelled = arguments?.getBoolean("IsCancelled")
        // A missing argument bundle gives false here.
        val fromMyBookings = arguments?.getBoolean("FromMyBookings") ?: false

        // A missing or empty id shows the error toast and skips loading, but the footer listener
        // below is still attached.
        if (eventId.isNullOrEmpty()) {
            showErrorMsg()
        } else {
            // The load request is made only when a network is available.
            AppUiUtils.runIfNetworkAvailable(context) {
                presenter?.loadEvent(eventId, bookingId, sessionId, isCancelled, fromMyBookings)
            }
        }
        binding?.footerButton?.setOnClickListener {
            presenter?.onFooterButtonClicked()
        }
        // The activity is copied to a local val so the is-check can smart-cast it, and the bottom
        // navigation is hidden while these details are shown.
        val activity = activity
        if (activity is MainActivity) {
            activity.setBottomNavigationVisibility(View.GONE)
        }
    }

    override fun presentEventList(
        items: List<ListItem>,
        eventDetails: EventDetails,
        location: String,
        startEndTime: String
    ) {
        // The list items are shown first, and the event and location are then kept for later
        // footer clicks and payloads.
        ViewUtils.setItems(binding?.recyclerView, items)
        currentEvent = eventDetails
        eventLocation = location
    }

    override fun presentCheckoutScreen(
        brivoFenCostItem: BrivoFenCostItem,
        payLoadData: Map<String, Any?>
    ) {
        EventcheckoutFragment.newInstance(
            this.sessionPosition, this.currentEvent,
            brivoFenCostItem, payLoadData
        ).display(requireActivity())
    }

    override fun displayEventCancelDetailScreen(eventName: String?, sessionTime: String?) {
        // If either the name or the session time is null, no cancel screen opens.
        if (eventName != null && sessionTime != null) {
            EventCancelFragment.newInstance(eventName, sessionTime).display(requireActivity())
        }
    }

    /**
     * The branch taken depends on the tag that updateFooterButton last set. A null tag becomes the
     * string "null", which matches neither branch, so nothing happens.
     */
    override fun handleFooterButtonClicking(
        sessionPosition: Int,
        eventList: ArrayList<*>?,
        sessionTime: String?,
        eventTitle: String?
    ) {
        this.sessionPosition = sessionPosition
        if (binding?.footerButton?.tag.toString() == "book") {
            if (eventList != null) {
                // An event with no list fields is booked straight away with the standard payload,
                // while one with fields first opens the registration form for that session.
                if (currentEvent?.getListFields().isNullOrEmpty()) {
                    AppUiUtils.runIfNetworkAvailable(context) {
                        presenter?.submitBrivoFen(getPayloadDataForBooking(sessionPosition))
                    }
                } else {
                    EventRegistrationFragment.newInstance(sessionPosition, currentEvent)
                        .display(requireActivity())
                }
            }
        } else if (binding?.footerButton?.tag.toString() == "cancel") {
            // The subtitle stays empty unless both the title and the session time are present.
            // When both are, it is the alert text followed by a bold title-plus-time string.
            var subTitle = SpannableString("")
            if (!eventTitle.isNullOrEmpty() && !sessionTime.isNullOrEmpty()) {
                subTitle = subTitle.concatSpannable(
                    SpannableString(getStringFromResourceWrapper(R.string.event_cancel_alert_subtitle)).concatSpannable(
                        bold(
                            getStringFromResourceWrapper(
                                R.string.event_title_plus_time,
                                eventTitle, sessionTime
                            )
                        )
                    )
                )
            }
            context?.let {
                val modalDialog = CbreModalDialog.create(
                    title = getStringFromResourceWrapper(R.string.event_cancel_alert_title),
                    text = subTitle,
                    icon = ContextCompat.getDrawable(it, R.drawable.ic_event_cancel_alert),
                    actionTitle = getStringFromResourceWrapper(R.string.event_cancel_alert_Cancel),
                    closeTitle = getStringFromResourceWrapper(R.string.event_cancel_alert_keep),
                    false,
                    listener = object : CbreModalDialog.ActionListener {
                        // Confirming runs the presenter's fetchEventDetails, and only when a
                        // network is available. Choosing the keep option does nothing here.
                        override fun onConfirm() {
                            AppUiUtils.runIfNetworkAvailable(context) {
                                presenter?.fetchEventDetails()
                            }
                        }
                    }
                )
                // The dialog is shown only when a fragment manager is available.
                fragmentManager?.let { fm -> modalDialog.show(fm, modalDialog.tag) }
            }
        }
    }

    override fun showErrorMsg() {
        showShortToast(getStringFromResourceWrapper(R.string.event_api_error))
    }

    override fun updateFooterButton(
        cost: String,
        showBookingBtn: Boolean,
        sessionStatus: EventSessionStatus,
        eventSession: EventSession?
    ) {
        // Each branch posts its change to the button's queue 200 ms later instead of applying it
        // at once. Each branch also returns early if the binding is already gone.
        when (sessionStatus) {
            EventSessionStatus.BOOKED -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    // The cancel button shows only if the session is not marked non-cancellable
                    // and userBooked equals "1". For example, cancellable null with userBooked "1"
                    // shows it, and cancellable false hides it.
                    footerButton.visibility = if (eventSession?.getCancellable() == false || eventSession?.getUserBooked() != "1") {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    footerButton.setText(getStringFromResourceWrapper(R.string.cancel_booking))
                    footerButton.buttonView.applyStyle(ButtonStyle.DESTRUCTIVE)
                    footerButton.tag = "cancel"
                }, 200)
            }

            // A sold-out, cancelled or cancelling session gets no footer action at all.
            EventSessionStatus.SOLD_OUT -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    footerButton.visibility = View.GONE
                }, 200)
            }

            EventSessionStatus.CANCELLED -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    footerButton.visibility = View.GONE
                }, 200)
            }

            EventSessionStatus.CANCELLING -> {
                val footerButton = binding?.footerButton ?: return
                footerButton.postDelayed({
                    footerButton.visibility = View.GONE
                }, 200)
            }

            else -> {
                // With no loaded event the cost falls back to 0, which selects the free booking
                // label.
                val eventCost = currentEvent?.getCostValue() ?: 0f
                // Booking is offered only when the presenter allows it, the cost string is
                // non-empty and the session is bookable. For example, a non-empty cost string with
                // a cost value of 0f shows the free label, not the priced one.
                if (showBookingBtn && cost.isNotEmpty() && eventSession?.getBookable() == true) {
                    val footerButton = binding?.footerButton ?: return
                    footerButton.postDelayed({
                        footerButton.visibility = View.VISIBLE
                        val text = if (eventCost == 0f) {
                            getStringFromResourceWrapper(R.string.book_now_free)
                        } else {
                            getStringFromResourceWrapper(R.string.event_to_book, cost)
                        }
                        footerButton.setText(text)
                        footerButton.buttonView.applyStyle(ButtonStyle.FILLED)
                        // This tag is what sends the next click into the booking branch of
                        // handleFooterButtonClicking.
                        footerButton.tag = "book"
                    }, 200)
                } else {
                    val footerButton = binding?.footerButton ?: return
                    footerButton.postDelayed({
                        footerButton.visibility = View.GONE
                    }, 200)
                }
            }
        }
    }

    override fun addBookingToCalendar(
        eventTitle: String?,
        eventLocation: String,
        eventDescription: String,
        startTime: Long,
        endTime: Long
    ) {
        // The description is passed before the location here, the reverse of this method's
        // parameter order.
        ShortcutAndNavUtils.addCalendarEvent(
            context,
            eventTitle,
            eventDescription,
            eventLocation,
            startTime,
            endTime
        )
    }
}
