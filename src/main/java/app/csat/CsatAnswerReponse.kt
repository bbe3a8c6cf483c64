package app.csat

import json.JsonField

/**
 * Same text a data class would generate; every field, private ones included, is shown.
 */
data class CsatAnswerReponse(
    @JsonField("id")
    private val id: String?,
    @JsonField("rating")
    private val rating: String?,
    @JsonField("completed_at")
    private val completedAt: String?,
    @JsonField("thank_you_message")
    val thankYouMessage: String?
) {
    override fun toString(): String {
        return "CsatAnswerReponse(id=$id, rating=$rating, completedAt=$completedAt, thankYouMessage=$thankYouMessage)"
    }
}
