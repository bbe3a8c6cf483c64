/*
 * Gson response model for a user's key data: name, email, company, building, image URL, status and
 * the completed capture fields.
 */
package com.dalteza.fusionapplication.data.model.response.events

import com.dalteza.fusionapplication.data.model.response.customfields.CompletedCustomField
import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so a key absent from the JSON stays null, and customFieldList takes its
 * entries from the "capture_fields" array.
 */
data class SendUserKeyData(
    @SerializedName("full_name")
    val fullName: String?,

    @SerializedName("email")
    val email: String?,

    @SerializedName("company")
    val company: String?,

    @SerializedName("building")
    val building: String?,

    @SerializedName("image_url")
    val imageUrl: String?,

    @SerializedName("status")
    val status: String?,

    @SerializedName("capture_fields")
    val customFieldList: ArrayList<CompletedCustomField>?)
