/*
 * Recycler row item for an event header with a title, a subtitle, a tinted icon and a status
 * label. bindView fills the views from the constructor values. The label's visibility comes from
 * isStatusVisible and its text from getStatusText. Its background tint and text color come from
 * the first and second values of the pair that EventHelper.getStatusColors returns for the same
 * payment status, sold-out and booking inputs.
 */
package app.event.items

import adapter.ItemBinder
import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableString
import android.view.View
import androidx.core.view.isVisible
import app.binding.HeaderWithIconBinding
import app.events.util.EventHelper
import app.text.setTextOrHide
import com.london.fenchurch.R

data class HeaderWithIconViewModel(
    val title: SpannableString?,
    val subtitle: String?,
    val iconSrc: Int,
    val hasSoldOut: Boolean,
    private val hasCancelled: Boolean,
    private val typeId: String,
    val paymentStatus: String?,
    private val paymentStatusText: String?,
    val allowsBooking: Boolean?,
) : ItemBinder<HeaderWithIconBinding>() {

    override val layoutId: Int = R.layout.row_header_with_icon

    /**
     * The view type is the typeId passed in, so rows built with the same typeId share a view type.
     */
    override var viewType = typeId

    override fun bindView(viewBinding: HeaderWithIconBinding, position: Int) = with(viewBinding) {
        val context = root.context
        titleView.setTextOrHide(title)
        subtitleView.setTextOrHide(subtitle)

        iconImage.setImageResource(iconSrc)
        if (context != null) {
            iconImage.setColorFilter(context.getColor(R.color.event_info_icon))
        }

        statusLabel.isVisible = isStatusVisible()
        statusLabel.text = getStatusText(context)
        // getStatusColors is called twice with the same arguments: the first call supplies the
        // background tint and the second the text color.
        statusLabel.backgroundTintList = ColorStateList.valueOf(
            EventHelper.getStatusColors(
                context,
                paymentStatus,
                hasSoldOut,
                allowsBooking,
            ).first
        )
        statusLabel.setTextColor(
            EventHelper.getStatusColors(
                context,
                paymentStatus,
                hasSoldOut,
                allowsBooking,
            ).second
        )
    }

    private fun isStatusVisible(): Boolean {
        // The label shows for the payment statuses paid, pending_approval, pending and
        // pending_refund in any letter case, when the event is sold out, or when allowsBooking is
        // explicitly false. A null allowsBooking does not show it.
        return (paymentStatus.equals(
            "paid",
            ignoreCase = true
        ) || paymentStatus.equals(
            "pending_approval",
            ignoreCase = true
        ) || hasSoldOut || paymentStatus.equals(
            "pending",
            ignoreCase = true
        ) || paymentStatus.equals("pending_refund", ignoreCase = true))
                || allowsBooking == false
    }

    private fun getStatusText(context: Context): String? {
        val resources = context.resources
        // The branch order matters. Any non-empty paymentStatus wins, even one that
        // isStatusVisible ignores, and shows paymentStatusText. For example, paid together with
        // hasSoldOut shows paymentStatusText rather than the sold-out string.
        return when {
            !paymentStatus.isNullOrEmpty() -> paymentStatusText
            hasSoldOut -> resources.getString(R.string.sold_out)
            allowsBooking == false -> resources.getString(R.string.common_closed)
            else -> ""
        }
    }
    override fun createBinding(view: View) = HeaderWithIconBinding.bind(view)
}
