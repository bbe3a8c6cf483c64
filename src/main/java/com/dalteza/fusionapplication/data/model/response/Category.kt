package com.dalteza.fusionapplication.data.model.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A news, event, concierge or space category of the building, used to filter lists.
 */
data class Category(@SerializedName("id") val id: Int, @SerializedName("name") val name: String) : Serializable
