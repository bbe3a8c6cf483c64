/*
 * Maps a visit type to its label from resources, or to an empty string when the type is null.
 */
package vms

import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.response.vms.VisitType
import com.london.fenchurch.R

object VisitTypeFormatter {
fun visitTypeLabel(
    type: VisitType?,
    resources: ResourceProvider
): String = when (type) {
    VisitType.SINGLE -> resources.getString(R.string.vms_single_visit)
    VisitType.MULTIPLE -> resources.getString(R.string.vms_multi_visit)
    null -> ""
}
}
