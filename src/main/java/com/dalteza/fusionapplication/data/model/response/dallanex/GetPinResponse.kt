package com.dalteza.fusionapplication.data.model.response.dallanex

import com.google.gson.annotations.SerializedName

/**
 * Whether the server sent the user a new PIN.
 */
data class GetPinResponse(@SerializedName("success") val success: Boolean)
