/*
 * Gson maps each constant from the lower-case string in its annotation, so "date_time" reads as
 * DATE_TIME.
 */
package com.dalteza.fusionapplication.data.model.response.customfields

import com.google.gson.annotations.SerializedName

/**
 * Kinds of custom field whose answers are shown differently; an unknown kind reads as null.
 */
enum class CustomFieldType {
    @SerializedName("checkbox") CHECKBOX,
    @SerializedName("date") DATE,
    @SerializedName("date_time") DATE_TIME,
    @SerializedName("select") SELECT,
    @SerializedName("time") TIME
}
