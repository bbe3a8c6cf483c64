/*
 * Receives the cancel-booking response for MyEventsInteractor and forwards success or failure to
 * the interactor's cancel listener, which must already be set when the response arrives.
 */
package myevents

import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import app.network.ErrorResponse

internal class CancelBookingCallback(private val interactor: MyEventsInteractor) : ResponseCallback<Any?> {

    override fun onSuccess(result: Any?) {
        // A null result passes through as null; a non-null result of any other type throws
        // ClassCastException.
        this.onCancelBookingResponse(result as EventCancellationResponse?)
    }

    override fun onError(errorResponse: ErrorResponse?) {
        this.interactor.onCancelBookingCallbackListener.onCancelBookingError(errorResponse?.message)
    }

    fun onCancelBookingResponse(response: EventCancellationResponse?) {
        this.interactor.onCancelBookingCallbackListener.onBookingCancelled(response = response)
    }
}
