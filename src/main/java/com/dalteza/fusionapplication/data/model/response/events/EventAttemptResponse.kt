package com.dalteza.fusionapplication.data.model.response.events

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The event session a scanned ticket code belongs to (action attempt); sendUserKey checks the
 * guest in to it.
 */
data class EventAttemptResponse(
    @SerializedName("title") val eventName: String?,
    @SerializedName("eventid") val eventid: String?,
    @SerializedName("eventtimeid") val eventtimeid: String?,
    @SerializedName("tenantid") val tenantid: String?,
    @SerializedName("date") val date: String?
) : Serializable
