/*
 * Renders a booking-status row with three parts: a coloured title chosen from the session status,
 * the booking date and time, and a booking reference. bind takes the title text and colour from
 * buildStatusLabel. It formats the session's booking time against the building data held in the
 * app session. For the reference, it falls back from the session's booking id to
 * cancelledBookingId and then to an empty string.
 */
package app.event.items

import adapter.ItemBinder
import android.content.Context
import android.view.View
import app.binding.ConfirmationBinding
import app.events.util.formatEventDate
import app.text.hasText
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

/**
 * A view model representing a labeled booking confirmation text
 * and some details about the on-going session booking.
 *
 * @property currentSession the booked [EventSession], if any
 * @property eventStatus [EventSessionStatus] status to determine the confirmation status text
 * @property cancelledBookingId Booking id [String] shown when [currentSession] has none
 */
data class EventBookingInfoAdapterItem(
    private val currentSession: EventSession?,
    private val eventStatus: EventSessionStatus,
    private val cancelledBookingId: String?,
) : ItemBinder<ConfirmationBinding>() {
    
    override val layoutId: Int = R.layout.view_event_booking_info
    /**
     * The row is keyed by the booking id when a session with one is present, and by a constant
     * otherwise.
     */
    override var itemKey: String = currentSession?.bookingId ?: "bookingConfirmationStatus"
    
    /**
     * CANCELLED and CANCELLING share the cancelled style. Any status not listed gives an empty
     * label with -1 as its colour int.
     */
    private fun buildStatusLabel(context: Context): Pair<String, Int> =
        with(context) {
            when (eventStatus) {
                EventSessionStatus.CANCELLED,
                EventSessionStatus.CANCELLING,
                ->
                    Pair(
                        resources.getString(R.string.cancelled),
                        getColor(R.color.event_cancelled),
                    )
                EventSessionStatus.BOOKED ->
                    Pair(
                        resources.getString(R.string.booking_confirmed),
                        getColor(R.color.event_confirmed),
                    )
                else -> Pair("", -1)
            }
        }
    
    override fun bind(viewBinding: ConfirmationBinding, position: Int) {
        with(viewBinding) {
            // Get context
            val context = root.context
            // Returns before any view is touched when no context is available.
            context ?: return
            
            val confirmationTitle = confirmationTitle
            
            // buildStatusLabel is evaluated twice, once for the text and once for the colour; both
            // calls read the same status, so they agree.
            confirmationTitle.setText(buildStatusLabel(context).first)
            confirmationTitle.setTextColor(buildStatusLabel(context).second)
            
            val selectedSessionDateTime =
                formatEventDate(
                    currentSession?.bookingDateTime,
                    AppUiUtils.getAppSession(context).buildingData,
                )
            // The date line is hidden when formatting yields no text, but its text is still
            // assigned below.
            statusInfo.visibility =
                if (selectedSessionDateTime.hasText()) View.VISIBLE else View.GONE
            statusInfo.text =
                context.resources.getString(
                    R.string.event_booked_date_time,
                    selectedSessionDateTime,
                )
            
            // Uses the live session's booking id first, then the cancelled id, so a cancelled
            // booking still shows a reference.
            bookingReference.text =
                context.resources.getString(
                    R.string.my_booking_id,
                    currentSession?.bookingId ?: cancelledBookingId ?: "",
                )
        }
    }
    
    override fun initializeViewBinding(view: View): ConfirmationBinding =
        ConfirmationBinding.bind(view)
}
