package app.events.detail

import app.events.util.toEventItem
import eventlist.EventsView
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.events.Events

class EventsPresenter(
    private val display: EventsView,
    private val interactor: EventsInteractor,
    private val buildingData: BuildingDataModel,
    private val resourceProvider: ResourceProvider
) : BaseContract(), EventsInteractorOutput {

    /**
     * The message is not shown; the view only stops loading.
     */
    override fun onError(message: String?) {
        display.hideLoading()
    }

    /**
     * Fetches events through the interactor, whose callbacks come back here as
     * EventsInteractorOutput, but only once this presenter has been passed to the interactor's
     * setView.
     */
    fun fetchEvents(id: String?, date: String?) {
        display.showLoading()
        interactor.loadEvents(id, date = date)
    }

    fun refreshEvents(id: String?) {
        display.clearDataInView()
        // The null date is passed through to the repository unchanged.
        fetchEvents(id, null)
    }

    override fun onEventsLoaded(events: Events?) {
        display.hideLoading()
        // Null events or a null list give an empty list, so the view still receives a list. Each
        // item gets a click handler that presents that event's details.
        val eventList = events?.events?.map { event ->
            event.toEventItem(resourceProvider, buildingData) { display.presentEventDetails(it) }
        } ?: emptyList()
        display.presentEventList(eventList)
    }
}
