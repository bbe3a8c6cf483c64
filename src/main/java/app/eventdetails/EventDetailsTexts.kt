/*
 * Provides small functions that each build a new SpannableString title on every call, so the row
 * text is made when the function is invoked rather than when the object is created.
 */
package app.eventdetails

import android.text.SpannableString
import app.text.formatDayMonthLong
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession

/** The title texts of the event details rows, built through app.text.build. */
class StringText(private val value: String) : () -> SpannableString {
    override fun invoke() = SpannableString(value)
}

/** The date row's title: the session's start date, written out. */
class EventSessionText(private val session: EventSession?) : () -> SpannableString {
    /**
     * A null session passes a null date to the formatter; any null the formatter returns becomes
     * an empty title through orEmpty.
     */
    override fun invoke() = SpannableString(session?.startDate.formatDayMonthLong().orEmpty())
}

/** The price row's title when the event has a cost. */
class EventHeaderText(private val details: EventDetails, private val presenter: EventDetailsPresenter) : () -> SpannableString {
    override fun invoke() = SpannableString(details.cost)
}

/** The price row's title when the event has no cost: the event's name. */
class EventNameText(private val details: EventDetails) : () -> SpannableString {
    override fun invoke() = SpannableString(details.title.orEmpty())
}
