/*
 * Gson maps the survey answer reply onto this class by the serialized names. Only thankYouMessage
 * is readable from outside, while the private fields still count in equality and toString.
 */
package app.csat

import com.google.gson.annotations.SerializedName

/**
 * Same text a data class would generate; every field, private ones included, is shown.
 */
data class CsatAnswerResponse(
    @SerializedName("id")
    private val id: String?,
    @SerializedName("rating")
    private val rating: String?,
    @SerializedName("completed_at")
    private val completedAt: String?,
    @SerializedName("thank_you_message")
    val thankYouMessage: String?
) {
    override fun toString(): String {
        return "CsatAnswerResponse(id=$id, rating=$rating, completedAt=$completedAt, thankYouMessage=$thankYouMessage)"
    }
}
