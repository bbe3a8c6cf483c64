/*
 * The server spells the state cancelled while the constant is CANCELED; Gson links the two only
 * through the serialized name.
 */
package com.dalteza.fusionapplication.data.model.response.vms

import com.google.gson.annotations.SerializedName

/**
 * Status of a visitor invitation as the server sends it; an unknown value reads as null.
 */
enum class InvitationStatus {
    @SerializedName("processing") PROCESSING,
    @SerializedName("active") ACTIVE,
    @SerializedName("error") ERROR,
    @SerializedName("cancelled") CANCELED
}
