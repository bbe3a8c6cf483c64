/*
 * Shows a confirmation screen after an event session booking is cancelled. newInstance packs the
 * event name and session time into the arguments bundle, and onViewCreated reads them back to fill
 * the info text. The two buttons hand off to EventHelper, which switches to the my-events or the
 * all-events tab. The view binding exists only between onCreateView and onDestroyView.
 */
package com.dalteza.fusionapplication.feature.events.bookings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.EventCancelBinding
import app.events.util.EventHelper
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.feature.events.utils.EventTab
import com.london.fenchurch.R

class EventCancelFragment : CbreFragment() {

    companion object {
        /**
         * The bundle keys must match the getString keys in onViewCreated. Arguments are kept by
         * the fragment manager when the fragment is recreated.
         */
        fun newInstance(eventName: String, sessionTime: String) = EventCancelFragment().apply {
            arguments = bundleOf(
                "eventName" to eventName,
                "sessionTime" to sessionTime
            )
        }
    }

    /**
     * Non-null only from onCreateView until onDestroyView; clearing it there stops the fragment
     * from holding the released view hierarchy.
     */
    private var binding: EventCancelBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = EventCancelBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cbreToolbar.setTitle(getStringFromResourceWrapper(R.string.event_booking))
        // Both are null when the fragment was created without newInstance, and are passed to the
        // format string unchanged.
        val eventName = arguments?.getString("eventName")
        val eventTime = arguments?.getString("sessionTime")

        binding?.eventInfoText?.text = getStringFromResourceWrapper(
            R.string.event_cancel_detail_text,
            eventName,
            eventTime
        )

        // Both buttons pass this fragment to the helper along with the target tab.
        binding?.viewMyEventsButton?.setOnClickListener {
            EventHelper.navigateToEventTab(
                EventTab.MY_EVENTS,
                requireActivity(),
                this@EventCancelFragment
            )
        }
        binding?.backToAllEventsButton?.setOnClickListener {
            EventHelper.navigateToEventTab(
                EventTab.ALL_EVENTS,
                requireActivity(),
                this@EventCancelFragment
            )
        }
    }
}
