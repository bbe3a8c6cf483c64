package com.dalteza.fusionapplication.data.model.request.brivofen

import com.google.gson.annotations.SerializedName

/** One chosen option of a capture field sent with an order: the option's id and its quantity or value. */
data class CaptureFieldsOption(
    @SerializedName("id") val id: String,
    @SerializedName("value") val value: String
)
