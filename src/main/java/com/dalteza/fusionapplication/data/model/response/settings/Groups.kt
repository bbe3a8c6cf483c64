package com.dalteza.fusionapplication.data.model.response.settings

import com.google.gson.annotations.SerializedName

/**
 * The interest groups the user can subscribe to.
 */
data class Groups(@SerializedName("groups") val groups: List<Group>?)

/**
 * An interest group; its children are the choices, picked one (select) or many (checkbox).
 */
data class Group(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String?,
    @SerializedName("is_checkbox") val isCheckbox: Boolean,
    @SerializedName("is_selected") val isSelected: Boolean,
    @SerializedName("children") val children: List<Group>?
)
