/*
 * Binds one booking to a list row that shows a status header, a date row, a location row, a cost
 * row and Cancel and View Details buttons. The rendering host calls layoutId and createBinding to
 * inflate the row, then bindItem to fill it. Each value comes from the item's own constructor
 * values, with colours and text built through EventHelper. Clicks go through companion helpers,
 * which pass selected fields of the item to the two callbacks the caller supplied.
 */
package mybookings

import adapter.ItemBinder
import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import app.binding.EventDetailBinding
import app.events.util.EventHelper
import app.text.formatWeekdayMonth
import app.text.hasText
import com.london.fenchurch.R

/**
 * Some constructor values are plain parameters rather than properties, so bindItem and the click
 * helpers cannot read them.
 */
class MyBookingItem(
    val bookingId: String?,
    val location: String?,
    detail: String?,
    val eventKey: String?,
    val spaceKey: String?,
    val imageUrl: String?,
    val subtitle: String?,
    note: String?,
    val locationAvailable: Boolean,
    val imageCaption: String?,
    items: List<*>?,
    val priceText: String?,
    val canCancel: Boolean?,
    val dateTime: String?,
    remark: String?,
    val dateText: String?,
    val priceLabel: String?,
    val bookingTitle: String?,
    val cancelled: Boolean?,
    tag: String?,
    flag: Boolean?,
    extra: String?,
    val currencyCode: String?,
    val statusCode: String?,
    val statusText: String?,
    val amount: String?,
    val onCancelClick: (String?, String?, String?, String?) -> Unit,
    val onViewDetailsClick: (String?, String?, String?, Boolean?, String?, String?) -> Unit
) : ItemBinder<EventDetailBinding>() {

    override val itemKey: String get() {
        // Every item with a null bookingId gets the same key, "mybookings".
        return bookingId ?: "mybookings"
    }

    override val layoutId: Int
        get() = R.layout.item_event_mybooking

    override fun createBinding(view: View): EventDetailBinding {
        return EventDetailBinding.bind(view)
    }

    /**
     * Every row field is set on each call, including visibility in both directions.
     */
    override fun bindItem(binding: EventDetailBinding, position: Int) {
        val root = binding.root
        val tint = root.context.getColor(R.color.event_info_icon)
        val context = root.context
        val resources = root.resources
        // The address is built once and goes only to the header image.
        val address = EventHelper.buildAddressLine(location, subtitle, locationAvailable)

        binding.imageHeaderView.setHeaderImageUrl(imageUrl, address, imageCaption)
        // buildStatusAppearance is called once for the text and again for the colour. It returns
        // the same result each time, so the two always match.
        binding.confirmationTitle.text = buildStatusAppearance(context, cancelled).first
        binding.confirmationTitle.setTextColor(buildStatusAppearance(context, cancelled).second)
        binding.statusInfo.text = resources.getString(R.string.event_booked_date_time, dateText)
        // The date text is set even when it is hidden, so a missing date never leaves a visible
        // half-filled line.
        binding.statusInfo.visibility =
            if (dateText.hasText()) android.view.View.VISIBLE else android.view.View.GONE
        // orEmpty turns a null id into an empty string, so the literal "null" never appears in the
        // reference line.
        binding.bookingReference.text = resources.getString(R.string.my_booking_id, bookingId.orEmpty())

        binding.eventDatetimeRow.iconImage.setImageResource(R.drawable.ic_calendar)
        binding.eventDatetimeRow.iconImage.setColorFilter(tint)
        binding.eventDatetimeRow.titleView.text = bookingTitle
        // priceLabel falls back to an empty string, while currencyCode and amount go to
        // buildTimeRange as they are, possibly null.
        binding.eventDatetimeRow.subtitleView.text =
            EventHelper.buildTimeRange(priceLabel.orEmpty(), currencyCode, amount)
        binding.eventDatetimeRow.statusLabel.visibility = android.view.View.GONE

        binding.eventLocationRow.iconImage.setImageResource(R.drawable.ic_location)
        binding.eventLocationRow.iconImage.setColorFilter(tint)
        // When locationAvailable is false, a fixed resource string replaces the location name. The
        // subtitle is still shown.
        binding.eventLocationRow.titleView.text =
            if (locationAvailable) location else resources.getString(R.string.event_location)
        binding.eventLocationRow.subtitleView.text = subtitle
        binding.eventLocationRow.statusLabel.visibility = android.view.View.GONE

        binding.eventCostRow.iconImage.setImageResource(R.drawable.ic_credit_card)
        binding.eventCostRow.iconImage.setColorFilter(tint)
        binding.eventCostRow.titleView.text = priceText
        binding.eventCostRow.subtitleView.visibility = android.view.View.GONE
        binding.eventCostRow.statusLabel.text = statusText
        // getStatusColors is called twice with the same arguments. The first value of the pair
        // tints the label background and the second colours its text.
        binding.eventCostRow.statusLabel.backgroundTintList =
            ColorStateList.valueOf(
                EventHelper.getStatusColors(context, statusCode, false, null).first
            )
        binding.eventCostRow.statusLabel.setTextColor(
            EventHelper.getStatusColors(context, statusCode, false, null).second
        )
        // A status label with no statusCode is hidden, although its text and colours were already
        // set.
        binding.eventCostRow.statusLabel.visibility =
            if (statusCode.hasText()) android.view.View.VISIBLE else android.view.View.GONE

        // The check is not-equal-to-false, so both true and null show the button. For example,
        // canCancel = null gives VISIBLE and only canCancel = false gives GONE.
        binding.eventCancelButton.visibility =
            if (canCancel != false) android.view.View.VISIBLE else android.view.View.GONE
        // The listeners capture this item, so a click reports the values of the item that was
        // bound last, not of an earlier one.
        binding.eventCancelButton.setOnClickListener { view ->
            onCancelClicked(this, view)
        }
        binding.eventViewDetailsButton.setOnClickListener { view ->
            onViewDetailsClicked(this, view)
        }
    }

    companion object {
        private fun buildStatusAppearance(context: Context, isCancelled: Boolean?): Pair<String, Int> {
            val resources = context.resources
            // The check is equal-to-true, so null counts as confirmed, just as false does.
            return if (isCancelled == true) {
                Pair(
                    resources.getString(R.string.cancelled),
                    context.getColor(R.color.event_cancelled)
                )
            } else {
                Pair(
                    resources.getString(R.string.booking_confirmed),
                    context.getColor(R.color.event_confirmed)
                )
            }
        }

        /**
         * The clicked view is ignored. dateTime is reformatted with formatWeekdayMonth before it
         * reaches the callback.
         */
        private fun onCancelClicked(item: MyBookingItem, view: android.view.View) {
            item.onCancelClick(
                item.imageUrl,
                item.eventKey,
                item.spaceKey,
                formatWeekdayMonth(item.dateTime)
            )
        }

        /**
         * The six values go to the callback in this order: eventKey, bookingId, spaceKey,
         * cancelled, statusCode, statusText.
         */
        private fun onViewDetailsClicked(item: MyBookingItem, view: android.view.View) {
            item.onViewDetailsClick(
                item.eventKey,
                item.bookingId,
                item.spaceKey,
                item.cancelled,
                item.statusCode,
                item.statusText
            )
        }
    }
}
