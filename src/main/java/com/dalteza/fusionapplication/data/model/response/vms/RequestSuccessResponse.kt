package com.dalteza.fusionapplication.data.model.response.vms

import com.google.gson.annotations.SerializedName

/** Reply of acxCreateVisitor and acxCancelInvite. */
data class RequestSuccessResponse(
    @SerializedName("id") val id: String = "",
    @SerializedName("message") val message: String? = null
)
