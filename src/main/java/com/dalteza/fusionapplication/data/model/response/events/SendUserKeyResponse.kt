package com.dalteza.fusionapplication.data.model.response.events

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The raw "send_user_key" reply of an event check-in scan: the envelope's status and message, whether
 * the scan counted, and the guest it found.
 */
data class SendUserKeyResponse(
    @SerializedName("status")
    val status: String?,
    @SerializedName("msg")
    val msg: String?,
    @SerializedName("scan_successful")
    val scanSuccessful: String?,
    @SerializedName("data")
    @JsonAdapter(StringSendUserKeyDataDeserializer::class)
    val userKeyData: SendUserKeyData?
)
