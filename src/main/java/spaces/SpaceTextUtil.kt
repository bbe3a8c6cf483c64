package spaces

import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.london.fenchurch.R

/** Texts of the space-booking screens. */
object SpaceTextUtil {

    /**
     * The confirmation screen after a booking: confirmed, or pending when the space needs
     * approval. A free booking takes no payment, so only a paid one mentions the charge.
     */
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
}
