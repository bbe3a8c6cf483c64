/*
 * Every parameter has a default, so Kotlin gives the class a no-argument constructor and Gson
 * keeps these defaults for keys a reply leaves out. For example, a missing day_of_week stays -1
 * and never matches a weekday index from 0 to 6.
 */
package com.dalteza.fusionapplication.data.model.response.vms

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Visiting hours of one day: by name (day) in visiting_hours, by index from Sunday = 0
 * (dayOfWeek) in accessible_hours. Times are "HH:mm".
 */
@Parcelize
data class AccessibleHour(
    @SerializedName("day") val day: String? = null,
    @SerializedName("day_of_week") val dayOfWeek: Int = -1,
    @SerializedName(value = "start_time", alternate = ["open_time"]) val startTime: String = "00:00",
    @SerializedName(value = "end_time", alternate = ["close_time"]) val endTime: String = "00:00",
    @SerializedName("is_closed") val isClosed: Boolean = false,
    @SerializedName("is_24_hours") val is24Hours: Boolean = false
) : Parcelable {
    val openTime: String get() = startTime
    val closeTime: String get() = endTime
}
