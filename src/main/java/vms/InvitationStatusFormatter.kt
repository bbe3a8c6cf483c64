/*
 * Turns an invitation status into a colored label, taking both the text and the color from
 * resources for each listed status.
 */
package vms

import android.text.SpannableString
import app.text.colorize
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.vms.InvitationStatus
import com.london.fenchurch.R

object InvitationStatusFormatter {
/**
 * A null status or any status not listed below yields an empty SpannableString.
 */
fun statusText(
    status: InvitationStatus?,
    resources: ResourceWrapper
): SpannableString = when (status) {
    InvitationStatus.PROCESSING -> {
        resources.getString(R.string.vms_status_processing)
            .colorize(resources.getColor(R.color.status_pending))
    }

    InvitationStatus.ACTIVE -> {
        resources.getString(R.string.vms_status_active)
            .colorize(resources.getColor(R.color.status_complete))
    }

    InvitationStatus.ERROR -> {
        resources.getString(R.string.vms_status_error)
            .colorize(resources.getColor(R.color.status_cancelled))
    }

    // Shares the status_cancelled color with ERROR and differs from it only in its text.
    InvitationStatus.CANCELED -> {
        resources.getString(R.string.vms_status_cancelled)
            .colorize(resources.getColor(R.color.status_cancelled))
    }

    else -> SpannableString("")
}
}
