/*
 * Binds one loading bay booking request into a list row: a header image with name and address,
 * status text, booking id, date and time, and the cancellation details. The single
 * isCancellationAllowed flag shows or hides the cancellation info row and the cancel button
 * together. The view details button is wired on every bind. Taps are forwarded to the onCancel and
 * onViewDetails callbacks supplied with the item, so the row itself performs no cancellation.
 */
package app.dalvinia

import adapter.ItemBinder
import android.view.View
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import app.binding.CancelRequestBinding
import app.text.bindText
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayStatus
import com.dalteza.fusionapplication.utility.DateTimeUtil
import com.london.fenchurch.R

data class BayRequestAdapterItem(
    private val itemId: String,
    val imageUrl: String,
    val name: String,
    val address: String,
    val requestStatus: BayStatus?,
    val bookingId: String,
    val bookingDate: String,
    val bookingTime: String,
    val isCancellationAllowed: Boolean,
    val cancellationWithin: Int,
    val onCancel: () -> Unit,
    val onViewDetails: () -> Unit
) : ItemBinder<CancelRequestBinding>() {

    /**
     * Exposes the private itemId as this row's key.
     */
    override val itemKey: String
        get() = itemId

    @LayoutRes
    override val layoutId: Int = R.layout.row_loading_bay_request

    private fun onCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onCancel()
    }

    private fun onViewDetailsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onViewDetails()
    }

    override fun bindView(viewBinding: CancelRequestBinding, position: Int) {
        viewBinding.apply {
            val context = root.context
            val resources = root.resources

            imageHeaderView.setHeaderImageUrl(name, address, imageUrl)
            // A null requestStatus passes null on to bindText instead of formatted text.
            requestStatusLabel.bindText(requestStatus?.getFormattedText(context))
            requestIdLabel.setText(bookingId)
            requestDateRow.setHeader(bookingDate, bookingTime, R.drawable.ic_calendar)

            cancellationRow.isVisible = isCancellationAllowed
            // The header is filled even when the row is hidden. cancellationWithin is a count of
            // minutes, formatted by DateTimeUtil and inserted into the cancel-within string.
            cancellationRow.setHeader(
                resources.getString(R.string.loading_bay_cancellation_allowed),
                resources.getString(
                    R.string.loading_bay_cancel_within,
                    DateTimeUtil.formatMinutes(context, cancellationWithin)
                ),
                R.drawable.ic_calendar_remove
            )

            // Uses the same flag as the cancellation row, so the button and its explanation always
            // appear or disappear together.
            cancelRequestBtn.isVisible = isCancellationAllowed
            cancelRequestBtn.setOnClickListener(::onCancelClicked)
            viewDetailsBtn.setOnClickListener(::onViewDetailsClicked)
        }
    }

    override fun createBinding(view: View): CancelRequestBinding {
        return CancelRequestBinding.bind(view)
    }

}
