package app.model

import com.google.gson.annotations.SerializedName

/** One booking of the "getMyBooking" reply, as the my-bookings list shows it. */
data class BookingResponseItem(
    @SerializedName("booking_id") val bookingId: String?,
    @SerializedName("label") val location: String?,
    @SerializedName("eventid") val eventKey: String?,
    @SerializedName("space_id") val spaceKey: String?,
    @SerializedName("type") val type: String?,
    @SerializedName("location") val subtitle: String?, // the item's place; location is its label, as EventDetails has them
    @SerializedName("location_available") val locationAvailable: Boolean,
    @SerializedName("image") val imageCaption: String?,
    @SerializedName("price") val priceText: String?,
    @SerializedName("can_cancel") val canCancel: Boolean?,
    @SerializedName("date_time") val dateTime: String?,
    @SerializedName("date_text") val dateText: String?,
    @SerializedName("price_label") val priceLabel: String?,
    @SerializedName("title") val bookingTitle: String?,
    @SerializedName("cancelled") val cancelled: Boolean?,
    @SerializedName("date") val rawDate: String?,
    @SerializedName("layout") val layoutRes: Int?,
    @SerializedName("tag") val tag: String?,
    @SerializedName("status_code") val statusCode: String?,
    @SerializedName("status_text") val statusText: String?,
    @SerializedName("amount") val amount: String?,
    @SerializedName("currency_code") val currencyCode: String?,
    @SerializedName("flagged") val flagged: Boolean?,
    @SerializedName("hidden") val hidden: Boolean?,
    @SerializedName("bookable") val extra: String?,
    @SerializedName("time_zone") val timeZone: String?,
    @SerializedName("details_url") val detailsUrl: String?
)
