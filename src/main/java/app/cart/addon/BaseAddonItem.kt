/*
 * Holds the fields every addon row shares: identifiers, display names, count, unit cost and its
 * change, stock and removal flags, and a click callback that receives a product identifier. No
 * behaviour is declared here, and CartAddonAdapterItem overrides every field.
 */
package app.cart.addon

import adapter.ItemBinder
import androidx.viewbinding.ViewBinding
import listener.RowClickListener
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType

abstract class BaseAddonItem<B : ViewBinding>(
    open val id: String,
    open val uniqueProductId:String,
    open val categoryId:String,
    open val categoryName: String?,
    open val name: String?,
    open val productCount: Int,
    open val cost: Float,
    open val currencySymbol: String,
    open val type: SelectType,
    open val isOutOfStock: Boolean,
    open val isParentProductOutOfStock: Boolean,
    open val isParentProductRemoved: Boolean,
    open val priceChange: Float,
    open val isRequired: Boolean,
    open val onAddonClicked: RowClickListener<String>
    ):ItemBinder<B>()
