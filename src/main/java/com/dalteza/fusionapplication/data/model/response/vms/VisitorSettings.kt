/*
 * All parameters have defaults, so Gson keeps the zero limits and empty lists for keys a reply
 * leaves out. visitingHours and accessibleHours both hold AccessibleHour, but only accessibleHours
 * is looked up by weekday here.
 */
package com.dalteza.fusionapplication.data.model.response.vms

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import java.util.Calendar

/**
 * The building's visitor settings (acxGetVisitorSettings).
 */
@Parcelize
data class VisitorSettings(
    @SerializedName("building_name") val buildingName: String? = null,
    @SerializedName("building_address") val buildingAddress: String? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("image_title") val imageTitle: String? = null,
    @SerializedName("image_url") val imageUrl: String? = null,
    @SerializedName("terms_text") val termsText: String? = null,
    @SerializedName("max_visitors") val maxVisitors: Int = 0,
    @SerializedName("max_advance_days") val maxAdvanceDays: Int = 0,
    @SerializedName("max_date_notice") val maxDateNotice: Int = 0,
    @SerializedName("floors") val floors: List<Floor> = emptyList(),
    @SerializedName("visiting_hours") val visitingHours: List<AccessibleHour> = emptyList(),
    @SerializedName("accessible_hours") val accessibleHours: List<AccessibleHour> = emptyList()
) : Parcelable {

    /** The accessible hours of the calendar's weekday (Sunday = 0); a weekday with none is closed. */
    fun accessibleHourFor(calendar: Calendar): AccessibleHour {
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
        // the reply's 0 to 6 index; a Wednesday gives 3.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        // If the reply repeats a weekday, the first entry wins. With no match, a closed entry with
        // that index and 00:00 times is made, so a value always comes back.
        return accessibleHours.firstOrNull { it.dayOfWeek == dayOfWeek } ?: AccessibleHour(dayOfWeek = dayOfWeek, isClosed = true)
    }

    /**
     * name also accepts the key label, so a floor reads the same from either reply shape.
     */
    @Parcelize
    data class Floor(
        @SerializedName("id") val id: String,
        @SerializedName(value = "name", alternate = ["label"]) val name: String
    ) : Parcelable
}
