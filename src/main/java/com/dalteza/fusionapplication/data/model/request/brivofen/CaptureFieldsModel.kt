package com.dalteza.fusionapplication.data.model.request.brivofen

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One custom-field answer sent with a request: the field id, and its text value, chosen options
 * or attached images.
 */
data class CaptureFieldsModel @JvmOverloads constructor(
    @SerializedName("id") val id: String,
    @SerializedName("value") val value: String? = null,
    @SerializedName("options") val options: List<*>? = null,
    @SerializedName("attachments") val attachments: List<*>? = null
) : Serializable
