/*
 * Drives the my-events screen: it shows loading, asks the interactor to fetch or cancel bookings,
 * and handles the results as the interactor's listener. Loaded bookings are mapped into list items
 * and kept in bookingList, which the cancellation result later searches by event id to pick the
 * follow-up screen.
 */
package myevents

import app.model.MyBookingResponse
import com.dalteza.fusionapplication.common.base.BasePresenter
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import app.events.util.EventMapper
import mybookings.MyBookingItem
import app.text.formatDayMonthShort

class MyEventsPresenter(
    private val display: MyEventsDisplay,
    private val myEventsInteractor: MyEventsInteractor,
    private val buildingData: BuildingDataModel
) : BasePresenter(), MyBookingsListView, CancelBookingView {

    private var bookingList: List<MyBookingItem> = emptyList()

    fun loadMyBookings() {
        this.display.showLoading()
        this.myEventsInteractor.loadMyBookings()
    }

    fun cancelBooking(bookingID: String?, eventID: String?, bookingNumber: String?) {
        this.display.showLoading()
        this.myEventsInteractor.cancelBooking(bookingID, eventID, bookingNumber)
    }

    override fun onMyBookingsLoaded(response: MyBookingResponse?) {
        this.display.hideLoading()
        // A null response or null bookings list yields an empty list, which is still presented.
        // Each item's cancel and detail actions call back into the display, and the detail action
        // drops its last two arguments.
        this.bookingList = (response?.bookings ?: emptyList()).map { booking ->
            EventMapper.toBookingItem(
                booking = booking,
                buildingDataModel = buildingData,
                onCancel = { bookingId, eventId, bookNo, eventTitle ->
                    this.display.showCancellationDialog(bookingId, eventId, bookNo, eventTitle)
                },
                onDetail = { title, org, date, qrCode, _, _ ->
                    this.display.presentMyBookingDetail(title, org, date, qrCode)
                }
            )
        }
        this.display.presentMyBookingsList(this.bookingList)
    }

    /**
     * Only the loading indicator is hidden; the message is not shown.
     */
    override fun onMyBookingsError(message: String?) {
        this.display.hideLoading()
    }

    override fun onBookingCancelled(response: EventCancellationResponse?) {
        val booking = this.bookingList.firstOrNull { it.eventKey == response?.eventID }
        // Anything not priced as "free" opens the cancellation detail screen; free events just refresh the list.
        if (!booking?.priceText.equals("free", ignoreCase = true)) {
            this.display.hideLoading()
            val canceledEvent = bookingList.find { it.eventKey == response?.eventID }
            val pair = Pair(canceledEvent?.imageUrl, formatDayMonthShort(canceledEvent?.dateTime))
            this.display.displayEventCancelDetailScreen(pair.first, pair.second)
        } else {
            // No hideLoading on this path; the reload shows loading again and hides it when its
            // result arrives.
            this.loadMyBookings()
        }
        // Runs on both paths, after the detail screen or the reload has been started.
        this.display.notifyCancellationCompleted(response)
    }

    override fun onCancelBookingError(message: String?) {
        this.display.hideLoading()
        this.display.showErrorToast(message)
    }
}
