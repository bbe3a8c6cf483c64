/*
 * Holds the Gson-mapped reply to a dismiss call, with an id, a dismissal count and a time, all
 * nullable; toString prints all three.
 */
package app.csat

import com.google.gson.annotations.SerializedName

data class CsatDismissResponse(
    @SerializedName("id")
    private val id: String?,
    @SerializedName("dismissed_count")
    private val dismissedCount: Int?,
    @SerializedName("dismissed_at")
    private val dismissedAt: String?
) {
    override fun toString(): String {
        return "CsatDismissResponse(id=$id, dismissedCount=$dismissedCount, dismissedAt=$dismissedAt)"
    }
}
