package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An option chosen in a completed custom field: its name and content, how many were chosen and
 * their cost and its settings.
 */
data class CompletedFieldOption(
    @field:SerializedName("name") val name: String?,
    @field:SerializedName("content") val content: String?,
    @field:SerializedName("quantity") val quantity: Int,
    @field:SerializedName("cost") val cost: Float,
    @field:SerializedName("settings") val settings: CustomFieldOptionSetting?
) : Serializable
