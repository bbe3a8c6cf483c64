/*
 * Wraps two repositories for the event details screen. Each public method starts one repository
 * call with a callback and forwards the result to whatever listener is set when that callback
 * runs. Nothing is queued, so a result that arrives while no listener is set is dropped. Load and
 * cancel errors go to onError with the error's message, while the cost request answers every
 * failure with onBack.
 */
package app.eventdetails

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.request.brivofen.BrivoFenCostRequest
import com.dalteza.fusionapplication.data.model.response.brivofen.BrivoFenCostResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.repository.BrivoFenRepository
import com.dalteza.fusionapplication.data.repository.EventRepository

/**
 * The event details screen's interactor: loads one event, cancels the user's booking of a session
 * and prices a registration, reporting each result to the [EventCancelView] set as listener.
 */
class EventsPresenter(
    private val repository: EventRepository,
    private val brivoFenRepository: BrivoFenRepository,
) {
    /**
     * Read only inside the callbacks, so setting it to null before a call finishes silences that
     * call's result.
     */
    private var listener: EventCancelView? = null

    fun setListener(listener: EventCancelView?) {
        this.listener = listener
    }

    fun loadEvents(eventId: String, eventName: String?, isCancel: Boolean?, isSuggested: Boolean) {
        repository.fetchEvents(null, eventId, object : ResponseCallback<Events> {
            override fun onSuccess(data: Events?) {
                // eventName, isCancel and isSuggested are not used here; they are handed back with
                // the data so the listener gets its own context again.
                listener?.onEventsLoaded(data, eventName, isCancel, isSuggested)
            }

            override fun onError(error: ErrorResponse) {
                listener?.onError(error.message)
            }
        })
    }

    fun cancelEvent(eventId: String?, sessionId: String?, sessionTime: String?) {
        repository.cancelEvents(eventId, sessionId, sessionTime, object : ResponseCallback<EventCancellationResponse> {
            override fun onSuccess(data: EventCancellationResponse?) {
                listener?.onCancelSuccess(data)
            }

            override fun onError(error: ErrorResponse) {
                listener?.onError(error.message)
            }
        })
    }

    fun requestBrivoFenCost(request: BrivoFenCostRequest) {
        brivoFenRepository.getBrivoFenCost(request, object : ResponseCallback<BrivoFenCostResponse?> {
            override fun onSuccess(data: BrivoFenCostResponse?) {
                // A reply without data is handled like an error and sends the user back.
                if (data != null) listener?.presentCostItem(data.mapDataToBrivoFenCost()) else listener?.onBack()
            }

            override fun onError(error: ErrorResponse) {
                listener?.onBack()
            }
        })
    }
}
