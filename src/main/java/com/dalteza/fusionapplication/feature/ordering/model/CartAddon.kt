package com.dalteza.fusionapplication.feature.ordering.model

import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import java.io.Serializable

/**
 * One add-on chosen for a cart product: its option group, its own id and name, and its price.
 * isOutOfStock is set when the last price response listed the add-on as sold out.
 */
data class CartAddon(
    val groupName: String?,
    val groupId: String?,
    val name: String?,
    val id: String?,
    val addonItemPrice: Float,
    val type: SelectType,
    val isSelected: Boolean,
    val priceDifference: Float,
    val isRequired: Boolean,
    val isOutOfStock: Boolean = false
) : Serializable
