package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A file attached to a completed custom field, by its URL. */
data class UploadedFileDetails(
    @field:SerializedName("url") val url: String
) : Serializable
