/*
 * Everything the presenter asks of the view, passed as plain values; apart from the list and the
 * response, every argument may be null.
 */
package myevents

import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import mybookings.MyBookingItem

/** The my-bookings tab as MyEventsPresenter drives it. */
interface MyEventsDisplay {
    fun showLoading()

    fun hideLoading()

    fun showErrorToast(message: String?)

    fun showCancellationDialog(eventTitle: String?, eventId: String?, sessionId: String?, sessionTime: String?)

    /**
     * The list itself is never null; an empty list is a valid value.
     */
    fun presentMyBookingsList(myEvents: List<MyBookingItem>)

    /**
     * isCancelled is a nullable Boolean, so there are three cases: true, false and null.
     */
    fun presentMyBookingDetail(eventId: String?, bookingId: String?, sessionId: String?, isCancelled: Boolean?)

    fun displayEventCancelDetailScreen(eventName: String?, sessionTime: String?)

    fun notifyCancellationCompleted(cancelBooking: EventCancellationResponse?)
}
