package com.dalteza.fusionapplication.data.model.response.settings

import com.google.gson.annotations.SerializedName
import floors.Floor

/**
 * The building's floors and the id of the user's default one.
 */
data class FloorsResponse(
    @SerializedName("floors") val floors: List<Floor>?,
    @SerializedName("default_floor") val defaultFloorId: String?
)
