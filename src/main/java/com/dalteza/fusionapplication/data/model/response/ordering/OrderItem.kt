package com.dalteza.fusionapplication.data.model.response.ordering

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** One product line of a placed order ("order_details"): what was ordered, its size and add-ons. */
data class OrderItem(
    @SerializedName("product_id") val productId: String? = null,
    @SerializedName("product_name") val productName: String? = null,
    @SerializedName("cost") val price: String? = null,
    @SerializedName("quantity") val quantity: String? = null,
    @SerializedName("size") val size: String? = null,
    @SerializedName("size_type") val sizeType: String? = null,
    @SerializedName("size_value") val sizeValue: String? = null,
    @SerializedName("addons") val addons: ArrayList<ProductAddon>? = null
) : Serializable
