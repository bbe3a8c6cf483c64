package com.dalteza.fusionapplication.data.model.response.ordering

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** An add-on of an ordered product line: its option group, the chosen item and its price. */
data class ProductAddon(
    @SerializedName("group_id") val groupId: String? = null,
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("price") val price: String? = null,
    @SerializedName("group_name") val groupName: String? = null,
    @SerializedName("option_id") val optionId: String? = null,
    @SerializedName("addon_id") val addonId: String? = null
) : Serializable
