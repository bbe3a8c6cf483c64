/*
 * Success and error outcomes of the bookings request; both values may be null.
 */
package myevents

import app.model.MyBookingResponse

/** Where MyBookingsCallback reports the "getMyBooking" reply. */
interface MyBookingsListView {
    fun onMyBookingsLoaded(response: MyBookingResponse?)

    fun onMyBookingsError(message: String?)
}
