/*
 * Carries a load's outcome back: the events, which may be null, or an error message.
 */
package app.events.detail

import com.dalteza.fusionapplication.data.model.response.events.Events

/** What EventsInteractor reports back to its presenter. */
interface EventsInteractorOutput {
    fun onEventsLoaded(events: Events?)

    fun onError(message: String?)
}
