package com.dalteza.fusionapplication.data.model.response.events

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The "attempt" reply for a scanned event ticket: the event, session, tenant and date it is for. */
data class EventAttemptResponse(
    @SerializedName("eventid")
    val eventid: String?,
    @SerializedName("eventtimeid")
    val eventtimeid: String?,
    @SerializedName("tenantid")
    val tenantid: String?,
    @SerializedName("date")
    val date: String?,
    @SerializedName("title")
    val eventName: String? = null
) : Serializable
