/*
 * Maps loading-bay status strings from JSON to enum constants and renders each one as a localized,
 * colour-tinted label. Gson picks the constant from the SerializedName values. getFormattedText
 * then chooses a string resource and a colour resource for that constant and passes both to
 * colorize.
 */
package com.dalteza.fusionapplication.data.model.response.dalvinia

import android.content.Context
import android.text.SpannableString
import com.london.fenchurch.R
import com.google.gson.annotations.SerializedName;
import app.text.colorize

/**
 * Each constant maps to the lowercase string in its SerializedName annotation, e.g. "review" for
 * PENDING_APPROVAL.
 */
enum class BayStatus {
    @SerializedName("pending")
    PENDING,

    @SerializedName("review")
    PENDING_APPROVAL,

    @SerializedName("accepted")
    ACCEPTED,

    @SerializedName("declined")
    DECLINED,

    @SerializedName("cancelled")
    CANCELLED,

    @SerializedName("completed")
    COMPLETED;

    fun getFormattedText(context: Context): SpannableString =
        context.resources.run {
            // PENDING and PENDING_APPROVAL share one label and colour, so the label cannot tell
            // them apart. ACCEPTED and COMPLETED share the complete colour, and DECLINED and
            // CANCELLED share the cancelled colour.
            when (this@BayStatus) {
                PENDING,
                PENDING_APPROVAL -> getString(R.string.loading_bay_status_pending).colorize(context.getColor(R.color.status_pending))
                ACCEPTED -> getString(R.string.loading_bay_status_accepted).colorize(context.getColor(R.color.status_complete))
                DECLINED -> getString(R.string.loading_bay_status_declined).colorize(context.getColor(R.color.status_cancelled))
                CANCELLED -> getString(R.string.loading_bay_status_cancelled).colorize(context.getColor(R.color.status_cancelled))
                COMPLETED -> getString(R.string.loading_bay_status_completed).colorize(context.getColor(R.color.status_complete))
            }
        }
}
