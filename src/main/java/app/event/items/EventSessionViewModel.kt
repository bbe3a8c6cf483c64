/*
 * Binds one selectable session box in a list of event sessions. bind first sets the box to half
 * the screen width when there are exactly two sessions. It then wires taps to report the bound
 * position and picks the time text from the status. Last, it styles the container's
 * GradientDrawable fill and border and the text colours by selection and status. Colours and
 * border are rewritten on every bind, but the width changes only in the two-session case.
 */
package app.event.items

import adapter.ItemBinder
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.DisplayMetrics
import android.view.View
import androidx.core.content.ContextCompat
import app.binding.EventDateTimeBinding
import app.text.applyText
import app.text.bold
import com.dalteza.fusionapplication.data.model.response.events.EventSession
import com.dalteza.fusionapplication.feature.events.details.EventSessionStatus
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.london.fenchurch.R

/**
 * A view state representing an individual event session, displayed as a "box like" layout.
 *
 * @property eventSession the actual [EventSession] being bound to this view.
 * @property sessionDate the date related to the session.
 * @property isSelected a flag indicating whether current session is selected by user.
 * @property numberOfSessions the count of all sessions provided via details.
 * @property eventStatus The status of the session, such as 'Sold Out' or 'Closed'.
 * @property onSessionClicked behaviour when user selects a session
 */
data class EventSessionViewModel(
    val eventSession: EventSession?,
    val sessionDate: String?,
    val isSelected: Boolean,
    val numberOfSessions: Int,
    val eventStatus: EventSessionStatus,
    val onSessionClicked: (Int) -> Unit,
) : ItemBinder<EventDateTimeBinding>() {
    
    override val layoutId: Int = R.layout.item_event_session
    /**
     * Keyed by the session date. A null date gives an empty key, and two sessions on the same date
     * share a key.
     */
    override var itemKey: String = sessionDate.orEmpty()
    
    override fun bind(viewBinding: EventDateTimeBinding, position: Int) {
        with(viewBinding) {
            val context = root.context
            val resources = root.resources
            val model = AppUiUtils.getAppSession(context).themeModel
            
            // Worked example: a 1080 px wide display with list_space resolving to 16 px gives
            // (1080 - 3 × 16) / 2 = 516 px per box. Integer division drops any odd pixel.
            if (numberOfSessions == 2) {
                // Two sessions share the screen width side by side
                val displayMetrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay
                    .getMetrics(displayMetrics)
                val deviceWidthPx = displayMetrics.widthPixels
                val extraSpacing =
                    context.resources.getDimension(
                        R.dimen.list_space,
                    ).toInt() * 3
                container.layoutParams.width = (deviceWidthPx - extraSpacing) / 2
            }
            
            // handle click listeners
            container.setOnClickListener {
                // Reports the position passed into this bind call, captured when the listener was
                // created.
                onSessionClicked(position)
            }
            
            eventDate.applyText(sessionDate)
            
            // BOOKED and CANCELLING both show the bold booked label. Statuses not listed show the
            // session's own time, which may be null.
            when (eventStatus) {
                EventSessionStatus.BOOKED,
                EventSessionStatus.CANCELLING,
                -> eventTime.text =
                    resources.getString(
                        R.string.session_booked,
                    ).bold()
                EventSessionStatus.SOLD_OUT ->
                    eventTime.text =
                        resources.getString(R.string.sold_out).bold()
                EventSessionStatus.CLOSED ->
                    eventTime.text =
                        resources.getString(R.string.event_closed).bold()
                else ->
                    eventTime.applyText(eventSession?.sessionTime)
            }
            
            // The cast requires the container's background to be a GradientDrawable; any other
            // drawable type throws ClassCastException.
            val drawable = container.background as GradientDrawable
            val radius = AppUiUtils.dpToPx(5.0f, context)
            
            // Sold-out, closed and cancelled sessions get a light grey fill. Every other status is
            // transparent, so only the border shows.
            val backgroundColor =
                when (eventStatus) {
                    EventSessionStatus.SOLD_OUT,
                    EventSessionStatus.CLOSED,
                    EventSessionStatus.CANCELLED,
                    -> ContextCompat.getColor(context, R.color.light_grey)
                    else -> ContextCompat.getColor(context, R.color.transparent)
                }
            
            // Selected boxes get a 2 dp border in the theme's mobileDark colour, and unselected
            // ones a 1 dp neutral border; both use a 5 dp corner radius. Color.parseColor throws
            // IllegalArgumentException if mobileDark is not a parsable colour string.
            if (isSelected) {
                AppUiUtils.setDrawableStyle(
                    backgroundColor,
                    drawable,
                    Color.parseColor(model.mobileDark),
                    radius,
                    AppUiUtils.dpToPx(2.0f, context),
                )
                eventDate.setTextColor(context.getColor(R.color.event_text_selected))
                
                // Selected time colour: green for booked or cancelling, red for sold out, dark
                // grey for closed, and the selected text colour otherwise, which includes
                // CANCELLED.
                when (eventStatus) {
                    EventSessionStatus.BOOKED,
                    EventSessionStatus.CANCELLING,
                    -> eventTime.setTextColor(context.getColor(R.color.success_green))
                    EventSessionStatus.SOLD_OUT ->
                        eventTime.setTextColor(
                            context.getColor(
                                R.color.red_warning,
                            ),
                        )
                    EventSessionStatus.CLOSED ->
                        eventTime.setTextColor(
                            context.getColor(R.color.dark_gray),
                        )
                    else ->
                        eventTime.setTextColor(
                            context.getColor(
                                R.color.event_text_selected,
                            ),
                        )
                }
            } else {
                AppUiUtils.setDrawableStyle(
                    backgroundColor,
                    drawable,
                    ContextCompat.getColor(context, R.color.event_border_unhightlighted),
                    radius,
                    AppUiUtils.dpToPx(1.0f, context),
                )
                // Sold-out and closed dates use the unavailable colour; cancelled and all other
                // statuses use the normal unselected colour.
                val unselectedColorId =
                    when (eventStatus) {
                        EventSessionStatus.SOLD_OUT,
                        EventSessionStatus.CLOSED,
                        -> R.color.event_text_unavailable_unselected
                        else -> R.color.event_text_unselected
                    }
                eventDate.setTextColor(context.getColor(unselectedColorId))
                
                eventTime.setTextColor(
                    context.getColor(
                        if (eventSession?.highlightWarning == true) {
                            R.color.red_warning
                        } else {
                            R.color.event_text_unselected
                        },
                    ),
                )
                // Unselected time colour: green and red as when selected, the unavailable grey for
                // closed, and for other statuses red only when the session's highlightWarning is
                // true.
                when (eventStatus) {
                    EventSessionStatus.BOOKED,
                    EventSessionStatus.CANCELLING,
                    -> eventTime.setTextColor(context.getColor(R.color.success_green))
                    EventSessionStatus.SOLD_OUT ->
                        eventTime.setTextColor(
                            context.getColor(
                                R.color.red_warning,
                            ),
                        )
                    EventSessionStatus.CLOSED ->
                        eventTime.setTextColor(
                            context.getColor(
                                R.color.event_text_unavailable_unselected,
                            ),
                        )
                    else ->
                        eventTime.setTextColor(
                            context.getColor(
                                if (eventSession?.highlightWarning == true) {
                                    R.color.red_warning
                                } else {
                                    R.color.event_text_unselected
                                },
                            ),
                        )
                }
            }
        }
    }
    
    override fun initializeViewBinding(view: View): EventDateTimeBinding =
        EventDateTimeBinding.bind(view)
}
