/*
 * The enum's ordinals match tab indices 0 and 1 in EventMainFragment.
 */
package com.dalteza.fusionapplication.feature.events.utils

/** The tabs of EventMainFragment: the list of all events and the user's bookings. */
enum class EventTab {
    ALL_EVENTS,
    MY_EVENTS
}
