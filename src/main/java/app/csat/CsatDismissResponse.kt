package app.csat

import json.JsonField

/**
 * Prints all three fields, private ones included, in data class form.
 */
data class CsatDismissResponse(
    @JsonField("id")
    private val id: String?,
    @JsonField("dismissed_count")
    private val dismissedCount: Int?,
    @JsonField("dismissed_at")
    private val dismissedAt: String?
) {
    override fun toString(): String {
        return "CsatDismissResponse(id=$id, dismissedCount=$dismissedCount, dismissedAt=$dismissedAt)"
    }
}
