package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A custom field with the answer that was given: its value, the chosen options and any attached
 * file URLs.
 */
data class CompletedCustomField(
    @field:SerializedName("custom_field") val customField: CustomField,
    @field:SerializedName("value") val value: String?,
    @field:SerializedName("options") val options: List<CompletedFieldOption>?,
    @field:SerializedName("attachments") val attachments: List<UploadedFileDetails>?
) : Serializable
