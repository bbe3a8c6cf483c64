/*
 * Gson maps each reply object onto FloorPlanResponse by key, and type passes through
 * FloorPlanType, whose only matched text is default.
 */
package com.dalteza.fusionapplication.data.model.response.floorplans

import com.google.gson.annotations.SerializedName

/**
 * A floor plan of the building: its name, image and kind.
 */
data class FloorPlanResponse(
    @SerializedName("name") val name: String?,
    @SerializedName("imageurl") val imageurl: String?,
    @SerializedName("type") val type: FloorPlanType?
)

/**
 * The plans shown in building info are the DEFAULT ones; an unknown kind reads as null.
 */
enum class FloorPlanType {
    @SerializedName("default") DEFAULT
}
