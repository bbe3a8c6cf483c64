/*
 * Receives the my-bookings response and forwards the typed result, or only the error message, to
 * the interactor's bookings listener.
 */
package myevents

import app.model.MyBookingResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import app.network.ErrorResponse

internal class MyBookingsCallback(private val interactor: MyEventsInteractor) : ResponseCallback<Any?> {

    override fun onSuccess(result: Any?) {
        // A null result passes through; a non-null result of any other type throws
        // ClassCastException.
        this.onMyBookingsResponse(result as MyBookingResponse?)
    }

    override fun onError(errorResponse: ErrorResponse?) {
        this.interactor.onMyBookingsListCallbackListener.onMyBookingsError(errorResponse?.message)
    }

    fun onMyBookingsResponse(response: MyBookingResponse?) {
        this.interactor.onMyBookingsListCallbackListener.onMyBookingsLoaded(response = response)
    }
}
