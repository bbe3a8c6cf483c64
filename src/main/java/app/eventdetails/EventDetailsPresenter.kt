package app.eventdetails

import adapter.ListItem
import app.event.items.AddToCalendarAdapterItem
import app.event.items.EventBookingInfoAdapterItem
import app.event.items.EventBookingSupportInfoLabel
import app.event.items.EventDescriptionViewModel
import app.event.items.EventSessionViewModel
import app.event.items.ExternalLinkItemViewModel
import app.event.items.HeaderWithIconViewModel
import app.event.items.ImageHeaderViewModel
import app.event.items.MultiSessionViewModel
import app.events.util.EventHelper
import app.events.util.toModelEventList
import app.text.build
import app.text.formatDayMonthLong
import app.text.formatDayMonthShort
import app.text.hasText
import app.text.isSameTimeZoneAsBuilding
import app.text.parseDate
import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest
import com.dalteza.fusionapplication.data.model.request.brivofen.CaptureFieldsModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.fusionapplication.utility.ShortcutAndNavUtils
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.london.fenchurch.R
import java.util.ArrayList
import java.util.NoSuchElementException

class EventDetailsPresenter(
    private val display: EventDetailsView,
    private val interactor: EventsPresenter,
    private val resourceWrapper: ResourceProviderImpl,
    private val contextWrapper: AppContextHolder,
) : BaseContract(), EventCancelView {

    private var eventDetails: EventDetails? = null
    private var sessions: ArrayList<Any>? = null
    private var selectedSessionId: String? = null
    private var eventId: String? = null
    private var eventName: String? = null
    private var formattedDate: String? = null
    private var selectedIndex: Int = 0
    private var sessionTimeText: String = ""

    private val items = ArrayList<ListItem>()
    private var location = ""
    private var description = ""
    private var payLoadData: Map<String, Any?> = LinkedHashMap()

    fun fetchEventDetails() {
        display.showLoading()
        interactor.cancelEvent(eventName, selectedSessionId, formattedDate)
    }

    fun onFooterButtonClicked() {
        display.handleFooterButtonClicking(selectedIndex, sessions, formattedDate, eventId)
    }

    fun loadEvent(
        eventId: String,
        eventName: String?,
        sessionId: String?,
        isCancel: Boolean?,
        isSuggested: Boolean,
    ) {
        display.showLoading()
        selectedSessionId = sessionId
        interactor.loadEvents(eventId, eventName, isCancel, isSuggested)
    }

    fun submitBrivoFen(payLoadData: Map<String, Any?>) {
        // payLoadData is kept so presentCostItem can hand the same map to checkout. capture_fields
        // and session_time are cast as non-null, so a missing or mistyped entry throws at the
        // cast.
        this.payLoadData = payLoadData
        display.showLoading()
        val request = BrivoFenCostRequest()
        request.orderType = BrivoFenCostRequest.EVENT_REQUEST
        request.captureFields =
            payLoadData["capture_fields"] as ArrayList<CaptureFieldsModel>
        request.eventId =
            payLoadData["eventid"] as String?
        request.sessionId =
            payLoadData["sessionid"] as String?
        request.sessionTime =
            payLoadData["session_time"] as String
        interactor.requestBrivoFenCost(request)
    }

    override fun onEventsLoaded(
        events: Events?,
        eventName: String?,
        isCancel: Boolean?,
        isSuggested: Boolean,
    ) {
        display.hideLoading()
        items.clear()

        // Data mapping
        sessions = events?.events?.map { it.toModelEventList() } as ArrayList<Any>?
        eventDetails = events?.events?.get(0)

        populateItems(isCancel, isSuggested)
    }

    private fun populateItems(isCancel: Boolean?, isSuggested: Boolean) {
        eventDetails?.let { details ->
            eventId = details.title
            eventName = details.eventId
            description = details.description.orEmpty()

            // Determine preferred session
            if (selectedSessionId == null) {
                // With no session id passed in, the first session with B() "0", x() false and a()
                // true is preselected. If none qualifies, selectedSessionId stays null.
                selectedSessionId = details.sessions?.firstOrNull {
                    it.userBooked == "0" && !it.isSoldOut && it.bookable == true
                }?.sessionId
            }

            // For non-suggested events, selectedIndex moves to the session matching the id. If no
            // session matches, the previous index is kept. The !! runs only after any() confirmed
            // a match, so indexOfFirst cannot yield -1 here.
            if (!isSuggested && selectedSessionId != null) {
                details.sessions?.any { it.sessionId == selectedSessionId }.let {
                    if (it == true) {
                        selectedIndex = details.sessions
                            ?.indexOfFirst { s -> s.sessionId == selectedSessionId }!!
                    }
                }
            }

            // Suggested events look the session up by id and may get null. Other events index by
            // selectedIndex, which must be inside the list.
            val selectedSession = if (isSuggested) {
                details.sessions?.firstOrNull { it.sessionId == selectedSessionId }
            } else {
                details.sessions?.get(selectedIndex)
            }

            val status = getSessionStatus(selectedSession)

            // When i() is true, the location is u() followed by ", " and y() when y() is
            // non-empty; for example, "Hall" and "Level 2" give "Hall, Level 2". Otherwise the
            // location is y() or "".
            location = if (details.imageTag) {
                details.label + if (!details.location.isNullOrEmpty()) ", " + details.location else ""
            } else {
                details.location ?: ""
            }

            val list: ArrayList<EventSessionViewModel> = arrayListOf()

            items.add(ImageHeaderViewModel(details.title, location, details.image))
            if (!isSuggested) {
                details.sessions?.let {
                    // The session picker appears only with more than one session.
                    if (it.size > 1) {
                        // Each callback captures its own index, so tapping the third row calls
                        // updateSelectedSession(2).
                        for ((index, session) in it.withIndex()) {
                            list.add(
                                EventSessionViewModel(
                                    session,
                                    formatDayMonthShort(session.startDate),
                                    index == selectedIndex,
                                    it.size,
                                    eventStatus = getSessionStatus(session),
                                    onSessionClicked = {
                                        updateSelectedSession(index)
                                    }
                                )
                            )
                        }
                        items.add(MultiSessionViewModel(list, selectedIndex))
                    }
                }
            }

            // Booking info is shown only while BOOKED or CANCELLING.
            if (status == EventSessionStatus.BOOKED || status == EventSessionStatus.CANCELLING) {
                items.add(
                    EventBookingInfoAdapterItem(
                        selectedSession,
                        status,
                        selectedSession?.bookingId
                    )
                )
            }

            items.add(buildDateItem(selectedSession))

            val locationTitle = when (details.imageTag) {
                true -> details.label.orEmpty()
                else -> resourceWrapper.getString(R.string.event_location)
            }

            // The location row is skipped only when both the title and y() are empty.
            if (!(locationTitle.isEmpty() && details.location.isNullOrEmpty())) {
                items.add(
                    HeaderWithIconViewModel(
                        build(StringText(value = locationTitle)),
                        details.location,
                        R.drawable.ic_location,
                        false,
                        selectedSession?.isCancelled == true,
                        "location",
                        null,
                        null,
                        null,
                    )
                )
            }

            items.add(
                buildPriceItem(
                    selectedSession,
                    details,
                    selectedSession?.paymentStatus,
                    selectedSession?.capacity,
                )
            )

            // The calendar row needs BOOKED status plus either e() with text or B() equal to "1".
            if ((selectedSession?.bookingId.hasText() || selectedSession?.userBooked == "1") && status == EventSessionStatus.BOOKED) {
                items.add(
                    AddToCalendarAdapterItem(
                        onClick = {
                            addSessionToCalendar(selectedSession)
                        })
                )
            }
            items.add(EventDescriptionViewModel(details.description))
            items.add(ExternalLinkItemViewModel(details))
            items.add(
                EventBookingSupportInfoLabel(
                    selectedSession,
                    "eventBookingInfo",
                    ValidationUtils.isTrueFlag(details.displayReserve)
                )
            )
            display.presentEventList(items, details, location, sessionTimeText)
            refreshFooter(selectedSession, details, isCancel, selectedSession?.bookable)
        }
    }

    /**
     * The list is rebuilt as non-suggested, so selection goes by index. The picker row is then
     * told the new index. If the rebuilt items hold no MultiSessionViewModel, for example with
     * fewer than two sessions, this throws NoSuchElementException.
     */
    private fun updateSelectedSession(index: Int) {
        selectedIndex = index
        selectedSessionId = eventDetails?.sessions?.get(index)?.sessionId
        items.clear()
        populateItems(false, false)
        for (i in items) {
            if (i is MultiSessionViewModel) {
                i.updateSelection(index)
                return
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    private fun buildDateItem(selectedSession: EventSession?): HeaderWithIconViewModel {
        // The zone-specific range u() is passed only for a non-null session whose A() is not the
        // building's zone. Otherwise buildTimeRange gets null.
        val formattedRange = if (selectedSession?.timeZone.isSameTimeZoneAsBuilding() || selectedSession == null) {
            null
        } else {
            selectedSession.detail
        }
        // Beyond building the row, this overwrites sessionTimeText, formattedDate and
        // selectedSessionId. fetchEventDetails and onFooterButtonClicked read the last values set
        // here.
        sessionTimeText = EventHelper.buildTimeRange(
            selectedSession?.time.orEmpty(),
            selectedSession?.endTime,
            formattedRange
        )

        formattedDate = (selectedSession?.startDate).formatDayMonthLong()
        selectedSessionId = selectedSession?.sessionId

        return HeaderWithIconViewModel(
            build(EventSessionText(session = selectedSession)),
            sessionTimeText,
            R.drawable.ic_calendar,
            false,
            selectedSession?.isCancelled == true,
            "date",
            null,
            null,
            null,
        )
    }

    private fun buildPriceItem(
        selectedSession: EventSession?,
        details: EventDetails,
        effCost: String?,
        sessionCapacity: String?,
    ): HeaderWithIconViewModel {
        return HeaderWithIconViewModel(
            if (details.cost.isNotBlank())
                build(EventHeaderText(details, this))
            else
                build(
                    EventNameText(
                        details = details
                    )
                ),
            "",
            R.drawable.ic_credit_card,
            selectedSession?.isSoldOut == true && selectedSession.userBooked == "0",
            selectedSession?.isCancelled == true,
            "cost",
            effCost,
            sessionCapacity,
            selectedSession?.bookable,
        )
    }

    private fun refreshFooter(
        selectedSession: EventSession?,
        details: EventDetails,
        isCancel: Boolean?,
        isDetailError: Boolean?,
    ) {
        val status = getSessionStatus(selectedSession)
        display.updateFooterButton(
            details.buttonText.orEmpty(),
            details.displayReserve == "1",
            status,
            selectedSession
        )
    }

    override fun onCancelSuccess(response: EventCancellationResponse?) {
        display.hideLoading()
        items.clear()

        eventDetails.let {
            // The session matching the cancelled id is changed in place before the rebuild, so the
            // new rows read the updated session objects.
            it?.sessions
                ?.filter { eventSession -> eventSession.sessionId == response?.sessionId }
                ?.forEach { eventSession ->
                    eventSession.userBooked = "0"
                    eventSession.isSoldOut = false
                    eventSession.bookingId = ""
                }
        }

        populateItems(false, false)
        // The cancel detail screen opens unless c() is exactly 0.0f. A null c() also opens it.
        if (eventDetails?.costValue?.equals(0.0f) != true) {
            val id = eventId
            val date = formattedDate
            display.displayEventCancelDetailScreen(id, date)
        }
    }

    override fun onError(message: String?) {
        display.hideLoading()
        display.showErrorMsg()
    }

    override fun presentCostItem(brivoFenCostItem: BrivoFenCostItem) {
        display.hideLoading()
        display.presentCheckoutScreen(brivoFenCostItem, payLoadData)
    }

    override fun onBack() {
        display.hideLoading()
        display.showError(R.string.generic_error_message)
    }

    /**
     * Branch order matters because the first match wins. A session whose o() is "pending_approval"
     * or "pending_refund" (case-insensitive) is CANCELLING whatever its other flags are. A null
     * session falls through to NORMAL.
     */
    fun getSessionStatus(session: EventSession?): EventSessionStatus {
        return when {
            session?.paymentStatus
                ?.equals("pending_approval", true) == true ||
                    session?.paymentStatus
                        ?.equals("pending_refund", true) == true -> EventSessionStatus.CANCELLING

            session?.isCancelled == true && (session.paymentStatus
                .equals("refunded", true) ||
                    session.paymentStatus.equals("rejected", true)) -> EventSessionStatus.CANCELLED

            // BOOKED requires all three: B() equal to "1", e() with text, and i() false.
            session?.userBooked == "1" && session.bookingId.hasText() == true && session.isCancelled == false -> EventSessionStatus.BOOKED
            session?.isSoldOut == true -> EventSessionStatus.SOLD_OUT
            session?.isSoldOut == false && session.bookable == false -> EventSessionStatus.CLOSED
            else -> EventSessionStatus.NORMAL
        }
    }

    private fun addSessionToCalendar(session: EventSession?) {
        // The calendar entry is added only when the session exists and both t() and h() parse;
        // otherwise nothing happens. Both times are converted with the session's A().
        val startDate = session?.startDate?.parseDate()
        val endDate = session?.endDate?.parseDate()
        if (session != null && startDate != null && endDate != null) {
            val startTime: Long = ShortcutAndNavUtils.convertToTimeZone(startDate.time, session.timeZone)
            val endTime: Long = ShortcutAndNavUtils.convertToTimeZone(endDate.time, session.timeZone)
            display.addBookingToCalendar(eventId, location, description, startTime, endTime)
        }
    }
}
