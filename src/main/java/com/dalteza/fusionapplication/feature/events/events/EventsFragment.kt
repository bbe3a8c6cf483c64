/*
 * Shows a list of events in a recycler view and opens event details, with a presenter doing the
 * fetching and calling back into the view methods here. onCreate reads the arguments, pairs an
 * EventsInteractor with an EventsPresenter, registers with a parent EventMainFragment for category
 * changes, and subscribes to an activity-scoped CancellationObservable. onViewCreated then either
 * opens the details of an event id passed in the arguments or fetches the list when the network is
 * available. Cancellation events patch the cached list and redisplay it.
 */
package com.dalteza.fusionapplication.feature.events.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.core.os.bundleOf
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.repository.EventRepository
import com.dalteza.fusionapplication.feature.events.details.EventDetailsFragment
import com.dalteza.fusionapplication.feature.events.main.EventMainFragment
import com.dalteza.fusionapplication.feature.events.utils.CancellationObservable
import com.dalteza.fusionapplication.utility.AppUiUtils
import app.binding.EventsFragmentBinding
import app.events.detail.EventsInteractor
import app.events.detail.EventsPresenter
import eventlist.EventsView
import eventmodel.EventViewModel
import app.text.setItems

class EventsFragment : CbreFragment(), EventsView, EventMainFragment.EventCategorySelectedListener {
    companion object {
        /**
         * Both values may be null; the event id goes under the literal key "EventId", which
         * onCreate reads back.
         */
        fun newInstance(eventId: String?, category: String?): EventsFragment {
            val fragment = EventsFragment()
            fragment.arguments = bundleOf(
                Pair("EventId", eventId),
                Pair(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key, category)
            )
            return fragment
        }
    }

    private var binding: EventsFragmentBinding? = null
    private var bundle: Bundle? = null
    private var eventId: String? = null
    private var category: String? = null
    private var eventsPresenter: EventsPresenter? = null
    private lateinit var cancellationObservable: CancellationObservable
    /**
     * Last list passed to presentEventList, kept so the cancellation observer can patch and
     * redisplay it.
     */
    private var eventList: List<EventViewModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bundle = arguments
        arguments?.let {
            eventId = it.getString("EventId")
            category = it.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key)
            // Removing the id from the fragment's own arguments bundle means a later onCreate of
            // this fragment will not read it again and reopen the details.
            it.remove("EventId")
        }

        val interactor = EventsInteractor(EventRepository())
        val presenter =
            EventsPresenter(this, interactor, cbreConfig.buildingData, resourceWrapper)
        eventsPresenter = presenter
        // Presenter and interactor reference each other, so results from the interactor reach this
        // view through the presenter.
        interactor.setView(presenter)
        parentFragment?.let {
            if (it is EventMainFragment) {
                it.setEventCategorySelectedListener(this)
            }
        }

        // Scoped to the activity, so other fragments under the same activity that post to this
        // ViewModel reach this observer.
        activity?.let { fragmentActivity: FragmentActivity ->
            cancellationObservable =
                ViewModelProviders.of(fragmentActivity)[CancellationObservable::class.java]
        }

        observeOnCancellation()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EventsFragmentBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.eventRecyclerView?.addItemDecoration(
            SpacingItemDecoration()
        )
        // The id is copied and then cleared so the details screen opens once; later view
        // recreations take the fetch branch instead.
        val tempEventId = eventId
        if (tempEventId != null) {
            eventId = null
            // Posting defers the navigation until the view has been attached.
            view.post {
                EventDetailsFragment.newInstance(tempEventId)
                    .display(requireActivity())
            }
        } else {
            AppUiUtils.runIfNetworkAvailable(context) {
                eventsPresenter?.fetchEvents(category, null)
            }
        }
    }

    override fun onEventCategorySelected(category: String?) {
        eventsPresenter?.refreshEvents(category)
    }

    override fun showLoading() {
        binding?.eventsProgressBar?.progressBackground?.visibility = View.VISIBLE
    }

    override fun hideLoading() {
        binding?.eventsProgressBar?.progressBackground?.visibility = View.GONE
    }

    override fun presentEventList(eventViewModels: List<EventViewModel>) {
        // Ignores results that arrive while no view exists, such as after onDestroyView.
        if (view == null)
            return
        eventList = eventViewModels
        binding?.eventRecyclerView?.let { recyclerView ->
            recyclerView.setItems(eventViewModels)
        }
    }

    override fun clearDataInView() {
        // Dropping the adapter empties the visible list; eventList keeps its old contents.
        binding?.eventRecyclerView?.adapter = null
    }

    override fun presentEventDetails(eventId: String?) {
        eventId?.let {
            EventDetailsFragment.newInstance(it)
                .display(requireActivity())
        }
    }

    /**
     * Method to observe on cancellation
     */
    private fun observeOnCancellation() {
        cancellationObservable.getResponseData().observe(
            this,
            Observer {
                // The list is emptied first, then filled again below with the patched models.
                binding?.eventRecyclerView?.setItems(emptyList())
                // map is used only for its side effects and mutates the cached models in place.
                // For example, a cancellation with eventID "E1" and sessionId "S2" marks session
                // S2 of event E1 as not selected with userBooked "0"; other sessions stay as they
                // were.
                eventList.map { eventViewModel ->
                    if (eventViewModel.eventId == it?.eventID) {
                        eventViewModel.sessions?.map { sessionViewModel ->
                            if (sessionViewModel.sessionId == it.sessionId) {
                                sessionViewModel.selected = false
                                sessionViewModel.userBooked = "0"
                            }
                        }
                    }

                }
                // Shows just the matching event while eventId is still set, which is only before
                // onViewCreated clears it; otherwise the whole patched list is shown.
                if (!eventId.isNullOrEmpty())
                    binding?.eventRecyclerView?.setItems(eventList.filter { eventViewModel ->
                        eventViewModel.eventId == eventId
                    })
                else
                    binding?.eventRecyclerView?.setItems(eventList)
            }
        )
    }
}
