package app.model

import com.google.gson.annotations.SerializedName

/** The "getMyBooking" reply: the signed-in user's bookings. */
data class MyBookingResponse(
    @SerializedName("bookings")
    val bookings: List<BookingResponseItem>?
)
