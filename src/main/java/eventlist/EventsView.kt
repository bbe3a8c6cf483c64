/*
 * The presenter's calls into the screen: loading state, list contents, clearing, and opening one
 * event.
 */
package eventlist

import eventmodel.EventViewModel

/** The events list tab as EventsPresenter drives it. */
interface EventsView {
    fun showLoading()

    fun hideLoading()

    fun presentEventList(eventViewModels: List<EventViewModel>)

    fun clearDataInView()

    fun presentEventDetails(eventId: String?)
}
