package com.dalteza.fusionapplication.data.model.response.ordering

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A tip the vendor offers, as a percentage of the order.
 */
data class TipOption(
    @SerializedName("id") val id: String?,
    @SerializedName("percentage") val percentage: Double
) : Serializable
