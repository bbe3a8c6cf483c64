/*
 * Starts bookings load and cancel requests on the repository, each with a fresh callback that
 * reports back through the two listener fields. attachPresenter must run before either request
 * completes, since reading an unset lateinit field throws UninitializedPropertyAccessException.
 */
package myevents

import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.repository.EventRepository

class MyEventsInteractor(private val repository: EventRepository) : BaseInteractor() {

    internal lateinit var onMyBookingsListCallbackListener: MyBookingsListView
    internal lateinit var onCancelBookingCallbackListener: CancelBookingView

    fun loadMyBookings() {
        this.repository.fetchMyBooking(MyBookingsCallback(this))
    }

    fun cancelBooking(bookingID: String?, eventID: String?, bookingNumber: String?) {
        this.repository.cancelEvents(bookingID, eventID, bookingNumber, CancelBookingCallback(this))
    }

    fun attachPresenter(presenter: MyEventsPresenter) {
        this.onMyBookingsListCallbackListener = presenter
        this.onCancelBookingCallbackListener = presenter
    }
}
