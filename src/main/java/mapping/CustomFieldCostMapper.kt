package mapping

import app.checkout.CartCustomFieldCostItem
import com.dalteza.fusionapplication.data.model.response.brivofen.CustomFieldCost

/**
 * A null name becomes an empty string, and isPriceFree is always true whatever cost holds.
 */
fun CustomFieldCost.toAdhocCustomField(id: String, currency: String): CartCustomFieldCostItem =
    CartCustomFieldCostItem(
        cartItemId = id,
        name = this.name ?: "",
        oneOffCost = this.cost,
        currency = currency,
        isPriceFree = true
    )
