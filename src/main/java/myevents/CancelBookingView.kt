/*
 * The two outcomes of a cancellation request; both arguments may be null.
 */
package myevents

import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse

/** Where CancelBookingCallback reports a cancellation. */
interface CancelBookingView {
    fun onBookingCancelled(response: EventCancellationResponse?)

    fun onCancelBookingError(message: String?)
}
