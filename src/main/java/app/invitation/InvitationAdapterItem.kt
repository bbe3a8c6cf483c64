/*
 * Fills one item_vms_invitation row with an invitation's status, reference number, start and end
 * times, and visit type and visitor count. Tapping the row passes the invitation id to the
 * RowClickListener. All text arrives preformatted except the status and the reference.
 */
package app.invitation

import adapter.ItemBinder
import android.view.View
import androidx.core.view.isVisible
import app.binding.BookingSummaryBinding
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.response.vms.InvitationStatus
import com.london.fenchurch.R
import listener.RowClickListener
import vms.InvitationStatusFormatter

data class InvitationAdapterItem(
    val id: String,
    val status: InvitationStatus?,
    val startDate: String,
    val endDate: String,
    val visitType: String,
    val numVisitors: String,
    val onClick: RowClickListener<String>
) : ItemBinder<BookingSummaryBinding>() {

    /**
     * The type name reported for this item is the invitation id, so it differs between invitations
     * instead of being shared by all rows.
     */
    override var typeName = id
    override val layoutId = R.layout.item_vms_invitation

    override fun bindView(viewBinding: BookingSummaryBinding, position: Int) {
        val resources = viewBinding.root.resources

        viewBinding.apply {
            // The listener receives the invitation id, not the adapter position.
            root.setOnClickListener {
                onClick.invoke(id)
            }

            // The formatter's text is assigned even for a null status, but the next line hides the
            // label in that case.
            statusLabel.text = InvitationStatusFormatter.statusText(status, ResourceProviderImpl.getInstance())
            statusLabel.isVisible = status != null
            // The id is inserted into the vms_reference_number string resource.
            referenceLabel.text = resources.getString(R.string.vms_reference_number, id)

            startTimeRow.setHeader(
                resources.getString(R.string.vms_start_time),
                startDate,
                R.drawable.ic_start_time
            )
            endTimeRow.setHeader(
                resources.getString(R.string.vms_end_time),
                endDate,
                R.drawable.ic_end_time
            )
            // Unlike the two time rows, this header uses the visit type itself as the title and
            // the visitor count as the value.
            visitTypeRow.setHeader(
                visitType,
                numVisitors,
                R.drawable.ic_user
            )
        }
    }

    override fun createViewBinding(view: View): BookingSummaryBinding {
        return BookingSummaryBinding.bind(view)
    }
}
