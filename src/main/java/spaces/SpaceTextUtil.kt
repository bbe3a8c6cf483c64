/*
 * Builds display texts for space booking from resources and minute counts, with the minutes turned
 * into text by DateTimeUtil.formatMinutes. The confirmation model takes its title and subtitle
 * colour from requiresApproval. The cutoff line is null for 0 or less, and a cutoff of 90 gives
 * the cutoff string holding the formatted 90 minutes.
 */
package spaces

import android.content.Context
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R

/** Texts of the space-booking screens. */
object SpaceTextUtil {

    /**
     * The confirmation screen after a booking: confirmed, or pending when the space needs
     * approval. A free booking takes no payment, so only a paid one mentions the charge.
     */
    @JvmStatic
    fun buildBookingResult(
        resources: ResourceProvider,
        requiresApproval: Boolean,
        confirmationDetails: String?,
        isFree: Boolean
    ): ConfirmationScreenModel = ConfirmationScreenModel(
        imageRes = R.drawable.ic_calendar,
        toolbarTitle = resources.getString(R.string.spaces_title),
        title = resources.getString(
            if (requiresApproval) R.string.spaces_pending_approval else R.string.spaces_booking_confirmed
        ),
        subtitle = confirmationDetails,
        subtitleColor = if (requiresApproval) R.color.status_pending else R.color.status_complete,
        prompt = if (requiresApproval && !isFree) resources.getString(R.string.spaces_approval_info) else null,
        ctaText = resources.getString(R.string.spaces_view_details),
        dismissText = null
    )

    /** The shortest and longest booking of a space; null, hiding the line, when neither is set. */
    @JvmStatic
    fun formatBookingDuration(minimumMinutes: Int, maximumMinutes: Int, context: Context): String? = when {
        // Cases in order: a minimum of 0 and a maximum of 0 give null. A minimum of 30 and a
        // maximum of 120 give the range from 30 to 120. A minimum of -15 and a maximum of 60 give
        // the range from 0 to 60, because the minimum is raised to 0.
        minimumMinutes <= 0 && maximumMinutes <= 0 -> null
        // A missing maximum shows the minimum alone, so 30 and 0 give only the formatted 30.
        maximumMinutes <= 0 -> DateTimeUtil.formatMinutes(context, minimumMinutes)
        else -> context.getString(
            R.string.spaces_duration_range,
            DateTimeUtil.formatMinutes(context, minimumMinutes.coerceAtLeast(0)),
            DateTimeUtil.formatMinutes(context, maximumMinutes)
        )
    }

    /** How long before its start a booking must be made; null, hiding the line, when at any time. */
    @JvmStatic
    fun formatBookingCutoff(cutoffMinutes: Int, context: Context): String? =
        if (cutoffMinutes <= 0) null
        else context.getString(R.string.spaces_booking_cutoff, DateTimeUtil.formatMinutes(context, cutoffMinutes))
}
