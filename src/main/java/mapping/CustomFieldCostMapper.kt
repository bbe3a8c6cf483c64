/*
 * Maps a CustomFieldCost into a cart custom-field cost item with the given id and currency; a null
 * name becomes "" and showPriceChange is always true.
 */
package mapping

import checkout.CartCustomFieldCostAdapterItem as CartCustomFieldCostItem
import com.dalteza.fusionapplication.data.model.response.brivofen.CustomFieldCost

fun CustomFieldCost.toAdhocCustomField(id: String, currency: String): CartCustomFieldCostItem =
    CartCustomFieldCostItem(
        id = id,
        name = this.name ?: "",
        cost = this.cost,
        currencySymbol = currency,
        showPriceChange = true
    )
