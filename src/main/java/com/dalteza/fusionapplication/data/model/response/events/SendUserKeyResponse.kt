package com.dalteza.fusionapplication.data.model.response.events

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * The raw reply of send_user_key: a check-in counts when status is "success" and scanSuccessful
 * is "1"; msg tells why it did not.
 */
data class SendUserKeyResponse(
    @SerializedName("status") val status: String?,
    @SerializedName(value = "scan_successful", alternate = ["scanSuccessful"]) val scanSuccessful: String?,
    @SerializedName(value = "msg", alternate = ["message"]) val msg: String?,
    @SerializedName("data") @JsonAdapter(StringSendUserKeyDataDeserializer::class) val userKeyData: SendUserKeyData?
)
