/*
 * Names the six states an event session can take on the details screen, one per session.
 */
package com.dalteza.fusionapplication.feature.events.details

/** The state of an event session for the signed-in user, as EventDetailsPresenter.getSessionStatus works it out. */
enum class EventSessionStatus {
    NORMAL,
    BOOKED,
    CANCELLING,
    CANCELLED,
    SOLD_OUT,
    CLOSED
}
