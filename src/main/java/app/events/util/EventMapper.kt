/*
 * Turns event and booking responses into the list items and models that the event screens show.
 * Booking mapping mostly copies fields and reformats the raw date. Event mapping leaves out
 * cancelled sessions to work out the sold-out text, a status colour, the next session's time with
 * a count of further sessions, and a formatted start date. formatEventDate and formatSessionTime
 * are shared steps that use the building's date formats and time zone.
 */
package app.events.util

import app.model.BookingResponseItem
import app.text.applyAmPmCase
import app.text.isSameTimeZoneAsBuilding
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.response.events.EventDetails
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.feature.events.ModelEventList
import com.dalteza.fusionapplication.feature.events.ModelSession
import com.london.fenchurch.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import listener.RowClickListener
import mybookings.MyBookingItem
import eventlist.EventItem

/**
 * Maps a BookingResponseItem to a MyBookingItem.
 */
fun BookingResponseItem.toBookingItem(
    buildingData: BuildingDataModel,
    onCancelClick: (String?, String?, String?, String?) -> Unit,
    onViewDetailsClick: (String?, String?, String?, Boolean?, String?, String?) -> Unit
): MyBookingItem {
    // Copies fields one to one except rawDate, which is reformatted for the building, the title,
    // which the item reads as imageUrl, and the date row's dateTime. detailsUrl is dropped when
    // the booking's time zone matches the building's.
    return MyBookingItem(
        bookingId = this.bookingId,
        location = this.location,
        detail = this.type,
        eventKey = this.eventKey,
        spaceKey = this.spaceKey,
        imageUrl = this.bookingTitle, // the item reads it as the header's and the cancel dialog's title
        subtitle = this.subtitle,
        note = if (this.timeZone.isSameTimeZoneAsBuilding()) null else this.detailsUrl,
        locationAvailable = this.locationAvailable,
        imageCaption = this.imageCaption,
        items = null,
        priceText = this.priceText,
        canCancel = this.canCancel,
        dateTime = this.dateTime,
        remark = formatEventDate(this.rawDate, buildingData),
        dateText = this.dateText,
        priceLabel = this.priceLabel,
        bookingTitle = this.dateTime, // the item's date row
        cancelled = this.cancelled,
        tag = this.tag,
        flag = this.flagged,
        extra = this.extra,
        currencyCode = this.currencyCode,
        statusCode = this.statusCode,
        statusText = this.statusText,
        amount = this.amount,
        onCancelClick = onCancelClick,
        onViewDetailsClick = onViewDetailsClick,
    )
}
/** The mapper MyEventsPresenter calls by name. */
object EventMapper {
    /**
     * Hands off to the BookingResponseItem extension, so both routes produce the same item.
     */
    fun toBookingItem(
        booking: BookingResponseItem,
        buildingDataModel: BuildingDataModel,
        onCancel: (String?, String?, String?, String?) -> Unit,
        onDetail: (String?, String?, String?, Boolean?, String?, String?) -> Unit
    ): MyBookingItem = booking.toBookingItem(buildingDataModel, onCancel, onDetail)
}

fun EventDetails.toEventItem(
    resourceProvider: ResourceProvider,
    buildingData: BuildingDataModel,
    onReadMoreClicked: RowClickListener<String?>
): EventItem {
    // Cancelled sessions are left out, and a null session list counts as none, which makes the
    // event read as sold out.
    val availableSessions = sessions?.filter { !it.isCancelled } ?: emptyList()
    val timePrice = if (availableSessions.isEmpty()) resourceProvider.getString(R.string.sold_out) else this.cost
    val statusColor = when {
        availableSessions.isEmpty() -> resourceProvider.getColor(R.color.status_cancelled)
        // Sold out is checked before free, so an event with no open sessions gets the cancelled
        // colour even when costValue is 0.
        this.costValue == 0f -> resourceProvider.getColor(R.color.status_complete)
        else -> resourceProvider.getColor(R.color.status_pending)
    }

    // Falls back to the first session of the full list, which may be a cancelled one, so a
    // sold-out event still shows a time. With no sessions at all this is null and formats to an
    // empty string.
    val nextSession = availableSessions.firstOrNull() ?: sessions?.firstOrNull()
    // The count leaves out the session that is shown: three open sessions pass the first session's
    // time and 2.
    val statusLabel = if (availableSessions.size > 1) {
        resourceProvider.getFormattedString(
            R.string.session_time_and_count,
            nextSession.formatSessionTime(),
            availableSessions.size - 1
        )
    } else {
        nextSession.formatSessionTime()
    }
    // A null startDate or a blank formatted date gives null rather than an empty label.
    val formattedDate = formatEventDate(this.startDate, buildingData)?.takeIf { it.isNotBlank() }?.let {
        resourceProvider.getFormattedString(
            R.string.event_booked_date_time,
            it
        )
    }
    // A missing eventId becomes an empty string, so the item always has a non-null id.
    return EventItem(
        id = this.eventId ?: "",
        title = this.title,
        description = this.description,
        imageUrl = this.image,
        date = timePrice,
        dateTextColor = statusColor,
        location = EventHelper.buildAddressLine(this.label, this.location, this.imageTag),
        sessionTime = formattedDate,
        status = statusLabel,
        sessions = this.sessions,
        onReadMoreClicked = onReadMoreClicked
    )
}

/**
 * Maps EventDetails to ModelEventList.
 */
fun EventDetails.toModelEventList(
): ModelEventList {
    return ModelEventList().apply {
        this.eventID = this@toModelEventList.eventId
        this.title = this@toModelEventList.title
        this.description = this@toModelEventList.description
        this.image = this@toModelEventList.image
        this.label = this@toModelEventList.label
        this.eventType = this@toModelEventList.eventType
        this.cost = this@toModelEventList.cost
        this.location = this@toModelEventList.location
        this.displayReserve = this@toModelEventList.displayReserve
        // A null session list stays null; otherwise each session goes through toModelSession.
        this.listSession = this@toModelEventList.sessions?.map { it.toModelSession() } as ArrayList<ModelSession>?
        this.listImages = ArrayList()
        this.listFields = this@toModelEventList.listFields
        this.displayImageTag = this@toModelEventList.imageTag
        // Both policy fields become null when policies is absent.
        this.privacyPolicy = this@toModelEventList.policies?.eventPrivacy
        this.termsConditions = this@toModelEventList.policies?.eventTerms
    }
}

fun EventSession.toModelSession(): ModelSession {
    return ModelSession().apply {
        this.sessionID = this@toModelSession.sessionId
        this.duration = this@toModelSession.duration
        // The field names differ between the two types: the response's sessionTime goes to
        // nextSession, and its time goes to sessionTime.
        this.nextSession = this@toModelSession.sessionTime
        this.sessionTime = this@toModelSession.time
        this.userBooked = this@toModelSession.userBooked
        this.sessionEndTime = this@toModelSession.endTime
    }
}

private fun EventSession?.formatSessionTime() : String {
    if (this == null) { return "" }

    // A missing time gives an empty string rather than null.
    var sessionTime : String = this.sessionTime ?: ""

    if (this.detail.isNullOrBlank()) { return sessionTime }

    // The detail is added only when the session's time zone differs from the building's, so "10:00
    // AM" with detail "EST" becomes "10:00 AM EST".
    if (!this.timeZone.isSameTimeZoneAsBuilding()) {
        sessionTime += " ${this.detail}"
    }
    return sessionTime
}

/**
 * Reformats a server timestamp with the building's date format.
 * Returns the input unchanged if it is blank or cannot be parsed.
 */
fun formatEventDate(datetime: String?, buildingData: BuildingDataModel): String? {
    // Null stays null and blank text comes back as given, so callers can pass either straight
    // through.
    if (datetime.isNullOrBlank()) return datetime
    // Parsing uses a fixed pattern with a numeric zone offset and the US locale, so it doesn't
    // depend on the device's language.
    val cbreServerDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US)
    val date: Date? = try {
        cbreServerDateFormat.parse(datetime)
    } catch (e: Exception) {
        // Any parse failure gives a null date, which makes the function return the original text.
        null
    }

    // Uses the building's long date-with-time pattern when one is set, or else the fixed fallback,
    // and formats in the device's default locale and time zone.
    val formatter = SimpleDateFormat(buildingData.dateFormats.longDateWithTimeFormat?.format ?: "EEE, MMM dd, yyyy hh:mm a", Locale.getDefault())
    formatter.applyAmPmCase(buildingData.dateFormats)
    return date?.let { formatter.format(it) } ?: datetime
}
