/*
 * Lists the user's event bookings and drives their cancellation, as the display side of a
 * presenter and interactor pair. onCreate wires the repository into the interactor, builds the
 * presenter around this fragment and the building data, then attaches that presenter back to the
 * interactor. onResume asks the presenter to load bookings, and the presenter answers through the
 * show, hide and present methods. Cancelling goes through a confirmation dialog whose confirm
 * action calls presenter.cancelBooking. The result is published on an activity-scoped
 * CancellationObservable, so anything sharing that activity's view models can react to it.
 */
package com.dalteza.fusionapplication.feature.events.bookings

import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import app.binding.MyBookingsListBinding
import app.text.bold
import app.text.concatSpannable
import app.text.setItems
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.repository.EventRepository
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.utils.CancellationObservable
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R
import myevents.MyEventsDisplay
import myevents.MyEventsInteractor
import myevents.MyEventsPresenter
import mybookings.MyBookingItem

class MyEventsFragment : CbreFragment(), MyEventsDisplay {

    companion object {
        fun newInstance() = MyEventsFragment()
    }

    /**
     * Built lazily on first access, which is the interactor construction in onCreate.
     */
    private val eventsRepository: EventRepository by lazy { EventRepository() }
    private lateinit var interactor: MyEventsInteractor
    private var binding: MyBookingsListBinding? = null
    private lateinit var presenter: MyEventsPresenter
    private lateinit var cancellationObservable: CancellationObservable
    private var myEventsAdapterItem: List<MyBookingItem>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: the presenter needs the interactor, and the interactor gets the
        // presenter only through attachPresenter.
        interactor = MyEventsInteractor(eventsRepository)
        val buildingData = cbreConfig.buildingData
        presenter = MyEventsPresenter(this, interactor, buildingData)
        interactor.attachPresenter(presenter)
        activity?.let {
            // Scoped to the activity rather than to this fragment
            cancellationObservable = ViewModelProviders.of(it)[CancellationObservable::class.java]
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Held only while the view exists; every display callback uses null-checked access, so
        // callbacks that arrive after onDestroyView do nothing.
        binding = MyBookingsListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each onCreateView inflates a new RecyclerView, so this adds exactly one spacing
        // decoration to each one.
        binding?.eventMyBookingsListRv?.addItemDecoration(SpacingItemDecoration())
    }

    override fun onResume() {
        super.onResume()
        // Resumed each time its tab becomes the current one, so a booking just made is listed.
        // When offline, the load is skipped and the list keeps its inflated state.
        AppUiUtils.runIfNetworkAvailable(context) {
            presenter.loadMyBookings()
        }
    }

    override fun showErrorToast(message: String?) =
        AppUiUtils.showToast(context, message)

    override fun showCancellationDialog(
        eventTitle: String?,
        eventId: String?,
        sessionId: String?,
        sessionTime: String?
    ) {
        // The subtitle stays empty when either the title or the time is missing. Otherwise it is
        // the alert subtitle text followed by the title-and-time detail in bold.
        val subTitle: SpannableString =
            if (eventTitle.isNullOrEmpty() || sessionTime.isNullOrEmpty()) {
                SpannableString("")
            } else {
                val eventCancelSubTitle =
                    SpannableString(getStringFromResourceWrapper(R.string.event_cancel_alert_subtitle))
                val eventTitleDetail =
                    getStringFromResourceWrapper(R.string.event_title_plus_time, eventTitle, sessionTime)
                SpannableString("").concatSpannable(
                    eventCancelSubTitle.concatSpannable(eventTitleDetail.bold()))
            }
        // The arguments are the title, the subtitle, the icon, the cancel-booking label and the
        // keep-booking label. Only onConfirm is overridden.
        val cbreModalDialog = CbreModalDialog.create(
            getStringFromResourceWrapper(R.string.event_cancel_alert_title),
            subTitle,
            ContextCompat.getDrawable(
                requireContext(),
                R.drawable.ic_event_cancel_alert
            ),
            getStringFromResourceWrapper(R.string.event_cancel_alert_Cancel),
            getStringFromResourceWrapper(R.string.event_cancel_alert_keep),
            true,
            object : CbreModalDialog.ActionListener {
                override fun onConfirm() {
                    // The network is checked again at confirm time because the dialog may stay
                    // open for a while. When offline, nothing is sent and the booking stays.
                    AppUiUtils.runIfNetworkAvailable(context) {
                        presenter.cancelBooking(eventId, sessionId, sessionTime)
                    }
                }
            }
        )
        cbreModalDialog.show(parentFragmentManager, cbreModalDialog.tag)
    }

    override fun showLoading() {
        // The same progressBackground view is shown here and hidden in hideLoading.
        binding?.myEventProgressBar?.progressBackground?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.myEventProgressBar?.progressBackground?.visibility = View.GONE
    }

    override fun presentMyBookingsList(myEvents: List<MyBookingItem>) {
        // An empty list shows the empty-booking view in place of the list. When the view is
        // already gone, the binding is null and these calls do nothing.
        if (view == null || myEvents.isEmpty()) {
            binding?.eventMyBookingsListRv?.visibility = View.GONE
            binding?.emptyBookingView?.visibility = View.VISIBLE
        } else {
            myEventsAdapterItem = myEvents
            binding?.apply {
                eventMyBookingsListRv.setItems(myEvents)
                eventMyBookingsListRv.visibility = View.VISIBLE
                emptyBookingView.visibility = View.GONE
            }
        }
    }

    override fun presentMyBookingDetail(
        eventId: String?,
        bookingId: String?,
        sessionId: String?,
        isCancelled: Boolean?
    ) {
        // Nothing opens without an event id; the booking id, session id and cancelled flag are
        // passed on even when null.
        eventId?.let {
            EventDetailsFragment.newInstanceWithBooking(
                eventId,
                bookingId,
                sessionId,
                isCancelled,
                true
            ).display(activity)
        }
    }

    override fun displayEventCancelDetailScreen(eventName: String?, sessionTime: String?) {
        // newInstance takes non-null strings, so a missing name or time skips the cancel screen
        // entirely.
        if (eventName != null && sessionTime != null && activity != null) {
            EventCancelFragment.newInstance(eventName, sessionTime)
                .display(activity)
        }
    }

    override fun notifyCancellationCompleted(cancelBooking: EventCancellationResponse?) {
        // The response is forwarded as received, including null.
        cancellationObservable.setResponseData(cancelBooking)
    }
}
