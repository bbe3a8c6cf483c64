/*
 * Fetches events for an id and date from EventRepository and forwards either the result or the
 * error message to an EventsInteractorOutput. Results go only to a view registered through setView
 * before the response arrives; with none set, they are dropped.
 */
package app.events.detail

import app.network.ErrorResponse
import com.dalteza.fusionapplication.common.base.CbreBaseWrapper
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.repository.EventRepository
import timber.log.Timber

class EventsInteractor(private val eventsRepository: EventRepository) : CbreBaseWrapper() {

    private var view: EventsInteractorOutput? = null

    fun loadEvents(id: String?, date: String?) {
        eventsRepository.fetchEvents(id, date, object : ResponseCallback<Events> {
            override fun onSuccess(response: Events?) {
                view?.onEventsLoaded(response)
            }

            override fun onError(errorResponse: ErrorResponse) {
                Timber.d(errorResponse.message)
                view?.onError(errorResponse.message)
            }
        })
    }

    fun setView(view: EventsInteractorOutput?) {
        this.view = view
    }
}
