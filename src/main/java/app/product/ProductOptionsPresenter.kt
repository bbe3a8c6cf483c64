/*
 * Turns one product into the rows of an options screen, tracks the shopper's choices on those
 * rows, and turns the final state into a cart entry. bindProduct must run first: it stores the
 * product and edit context and fills the shared items list. The rows' callbacks then swap in
 * changed copies of single items, and each change ends in refreshList, which pushes the list,
 * stepper count and running total to the view. addToCart reads the same items list to assemble a
 * CartProduct with sorted addons and hands it to the view.
 */
package app.product

import adapter.ItemBinder
import adapteritems.AdditiveOptionAdapterItem
import adapteritems.CheckboxOptionAdapterItem
import adapteritems.ProductInfoAdapterItem
import adapteritems.RadioItemAdapterItem
import adapteritems.RemoveOptionAdapterItem
import app.ordering.mapper.toProductAttributesItem
import app.text.formatCurrency
import app.vendor.model.MenuHeaderItem
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.response.ordering.Option
import com.dalteza.fusionapplication.data.model.response.ordering.Price
import com.dalteza.fusionapplication.data.model.response.ordering.ProductAttribute
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.model.response.ordering.SelectType
import com.dalteza.fusionapplication.feature.ordering.model.CartAddon
import com.dalteza.fusionapplication.feature.ordering.model.CartProduct
import com.dalteza.fusionapplication.feature.ordering.productoptions.model.ProductEditMode
import com.london.fenchurch.R
import java.util.Locale
import java.util.UUID

/**
 * Holds per-screen state between bindProduct and the later callbacks; every method that shows or
 * builds something goes through view.
 */
class ProductOptionsPresenter(
    val view: ProductOptionsView,
    private val resourceWrapper: ResourceProviderImpl
) {
    /**
     * Null until bindProduct runs; addToCart, removeFromCart and calculateTotalPrice do nothing or
     * return 0 while it is null.
     */
    private var product: Product? = null
    /**
     * Group id whose selected radio is read as the size in buildCartProduct: "Product_Size" for
     * price-list sizes, or the id of a single-choice option named "size" in any case, the later
     * one winning.
     */
    private var selectedSizeId: String? = null
    private var cartProductId: String? = null
    private var note: String? = null
    private var position = 0
    /**
     * Id of an option group that still needs a choice; it is cleared when that group gets a
     * selection, and refreshList reports to the view whether it is null or blank.
     */
    private var productKey: String? = null
    /**
     * Row models in screen order; changed rows are replaced by copies rather than edited in place.
     */
    private var items: ArrayList<ItemBinder<*>> = ArrayList()
    private var quantity = -1

    fun addToCart() {
        product?.run { buildCartProduct(this) }
    }

    private fun calculateTotalPrice(): Float {
        // Starts from the first price entry; size radio costs are stored as differences from that
        // entry, so adding them gives the chosen size's price. Example: prices 10 and 12.5, second
        // size selected (cost 2.5) plus a 1.0 checkbox gives 13.5.
        var total = (product ?: return 0F).priceList[0].amount
        for (i in items) {
            when (i) {
                is RadioItemAdapterItem -> if (i.isSelected) total += i.cost
                is CheckboxOptionAdapterItem -> if (i.isSelected) total += i.cost
            }
        }
        // Size rows cheaper than the first entry carry negative costs, so the total is floored at
        // zero.
        return maxOf(total, 0F)
    }

    internal fun applyAddonQuantity(itemId: String, count: Int) {
        // The stepper row's id is the product's productID, set in bindProduct.
        val index = items.indexOfFirst { i -> i is AdditiveOptionAdapterItem && i.id == itemId }
        if (index >= 0) {
            val item = items[index] as AdditiveOptionAdapterItem
            items[index] = item.copy(count = count)
            refreshList()
        }
    }

    internal fun applySingleAddonSelection(groupId: String, itemId: String) {
        val newList = ArrayList<ItemBinder<*>>(items.size)
        items.forEach {
            // Only radios in the touched group change; exactly the tapped id becomes selected and
            // its siblings are cleared, so a group holds one selection.
            newList += if (it is RadioItemAdapterItem && it.groupId == groupId) {
                it.copy(isSelected = (it.id == itemId))
            } else {
                it
            }
        }

        items = newList
        // Choosing in the group named by productKey clears it, which turns the flag sent by
        // refreshList to true.
        if (groupId == productKey) productKey = null

        refreshList()
    }

    internal fun applyMultiAddonToggle(itemId: String) {
        val index =
            items.indexOfFirst { i -> i is CheckboxOptionAdapterItem && i.id == itemId }
        if (index >= 0) {
            val item = items[index] as CheckboxOptionAdapterItem
            // Flips one checkbox; other rows keep their state.
            items[index] = item.copy(isSelected = !item.isSelected)
            refreshList()
        }
    }

    private fun buildCartProduct(mapProduct: Product) {
        val addons = mutableListOf<CartAddon>()
        // Price of the first entry, or 0 with no entries; size radio costs are added to it below.
        var basePrice = mapProduct.priceList?.firstOrNull()?.amount ?: 0F
        var additionalPrice = 0F
        var sizeLabel = ""
        var sizeId = ""
        var id = ""
        var name = ""
        var quantity = 1

        // With a single price there are no size radios, so that one entry supplies the size id,
        // label and price.
        if (mapProduct.priceList.size == 1) {
            additionalPrice = mapProduct.priceList.last().amount
            sizeId = mapProduct.priceList.last().id
            sizeLabel = mapProduct.priceList.last().size
        }

        items.forEach { item ->
            when (item) {
                is ProductInfoAdapterItem -> {
                    id = item.id
                    name = item.title
                }

                is RadioItemAdapterItem -> if (item.isSelected) {
                    // A selected radio counts as the size when its group is "Product_Size", or is
                    // selectedSizeId while no size is taken yet, and only when the product has
                    // several prices. Example: base 10, size cost 2.5 gives additionalPrice 12.5.
                    if (selectedSizeId != null && ((selectedSizeId == item.groupId && sizeId.isEmpty()) || item.groupId == "Product_Size") && mapProduct.priceList.size != 1) {
                        sizeId = item.id
                        sizeLabel = item.name
                        additionalPrice = basePrice + item.cost
                    }

                    // Size radios from the price list match no option, so their lookup is null and
                    // isDefault is false.
                    val cat = this.product?.options?.firstOrNull { option ->
                        option.id == item.groupId
                    }

                    // isDefault is true when any choice in this radio's option group has selected equal
                    // to "1", not only the selected one.
                    val isDefault = cat?.items?.any { it.selected == "1" } ?: false

                    // Every selected radio, size rows included, is also recorded as a
                    // single-select addon.
                    addons += CartAddon(
                        item.groupName,
                        item.groupId,
                        item.name,
                        item.id,
                        item.cost,
                        SelectType.SINGLE,
                        false,
                        0F,
                        isDefault
                    )
                }

                is CheckboxOptionAdapterItem -> if (item.isSelected) {
                    // Selected checkboxes become multi-select addons that are never marked
                    // default.
                    addons += CartAddon(
                        item.groupName,
                        item.groupId,
                        item.name,
                        item.id,
                        item.cost,
                        SelectType.MULTI,
                        false,
                        0F,
                        false
                    )
                }

                is AdditiveOptionAdapterItem -> quantity = item.count
            }
        }

        // Addons are ordered by AddonOrderComparator before storing, not by their row order.
        val addonsSorted = addons.sortedWith(AddonOrderComparator())
        // An existing cartProductId is reused so an edit replaces the same cart entry; otherwise a
        // new UUID is made. Both quantities are the stepper count (the bound "quantity" is the
        // menu category's id, which the screen passes in that place).
        val cartProduct = CartProduct(
            cartProductID = cartProductId ?: UUID.randomUUID().toString(),
            productId = id,
            productName = name,
            comment = note.orEmpty(),
            quantity = quantity,
            index = this.position,
            priceId = sizeId,
            priceName = sizeLabel,
            basePrice = basePrice,
            additionalPrice = additionalPrice,
            price = calculateTotalPrice(),
            initialQuantity = quantity,
            addons = addonsSorted
        )
        // The view receives the finished entry; nothing here writes to a cart.
        view.presentAddToCart(cartProduct)
    }

    private fun refreshList() {
        // Stays 0 when no stepper row exists.
        var quantity = 0
        val index = items.indexOfFirst { i -> i is AdditiveOptionAdapterItem }
        if (index >= 0) {
            val item = items[index] as AdditiveOptionAdapterItem
            quantity = item.count
        }
        view.presentListItems(
            items,
            quantity,
            calculateTotalPrice(),
            productKey.isNullOrBlank(),
        )
    }

    /**
     * Passed to the info row so its tap reaches the view through the presenter.
     */
    internal fun presentProductAttributes(list: ArrayList<ProductAttribute>) {
        view.presentProductAttributes(list)
    }

    internal fun removeFromCart() {
        // Hands the bound product to the view; it is a no-op before bindProduct.
        product?.run { view.presentRemoveFromCart(this) }
    }

    fun bindProduct(
        product: Product,
        note: String?,
        quantity: Int,
        position: Int,
        currencySymbol: String,
        productEditMode: ProductEditMode,
        count: Int,
        cartProductId: String?,
        selectedIndex: Int,
        isAvailable: Boolean,
        productKey: String?
    ) {
        this.product = product
        this.cartProductId = cartProductId
        this.note = note
        this.quantity = quantity
        this.position = position
        this.productKey = productKey

        // Clearing first lets a rebind replace the rows instead of appending to the old ones.
        items.clear()

        // The info row comes first; buildCartProduct takes the product id and name from it.
        items.add(product.toProductAttributesItem(currencySymbol) { presentProductAttributes(it) })

        // Size rows appear only when there is more than one price.
        if (product.priceList.size > 1) {
            items += MenuHeaderItem(
                title = resourceWrapper.getString(R.string.ordering_size),
                subtitle = resourceWrapper.getString(R.string.ordering_required)
            )

            product.priceList.forEachIndexed { index, add ->
                val price = add.amount - product.priceList[0].amount
                // Every price-list size row shares this fixed group id, which buildCartProduct
                // checks by name.
                selectedSizeId = "Product_Size"
                items += RadioItemAdapterItem(
                    id = add.id,
                    groupId = selectedSizeId!!,
                    name = add.size,
                    groupName = resourceWrapper.getString(R.string.ordering_size),
                    price = price.formatCurrency(currencySymbol),
                    cost = price,
                    isSelected = index == selectedIndex,
                    isSoldOut = false,
                    soldOutText = product.soldOutText.orEmpty(),
                    isProductSoldOut = product.soldOut == "1" || !isAvailable,
                    onRadioItemSelect = { groupId, itemId -> applySingleAddonSelection(groupId, itemId) }
                )
            }
        }

        for (option in product.options) {
            when (option.selectType) {
                SelectType.MULTI -> {
                    items += MenuHeaderItem(
                        title = option.name,
                        subtitle = null
                    )

                    // A choice starts checked only when selected is "1" and it is not required (required is
                    // "1"). Required choices start unchecked.
                    option.items.forEach { choice ->
                        items += CheckboxOptionAdapterItem(
                            groupId = option.id,
                            groupName = option.name,
                            id = choice.itemId,
                            name = choice.name,
                            cost = choice.price,
                            isSelected = choice.selected == "1" && choice.required != "1",
                            isSoldOut = false,
                            soldOutText = product.soldOutText.orEmpty(),
                            currencySymbol = currencySymbol,
                            isProductSoldOut = product.soldOut == "1" || !isAvailable,
                            onCheckChanged = { itemId -> applyMultiAddonToggle(itemId) }
                        )
                    }
                }

                // A single-choice group gets the "required" subtitle when any of its choices is
                // preselected with "1".
                SelectType.SINGLE -> {
                    items += MenuHeaderItem(
                        title = option.name,
                        subtitle = if (option.items
                                .any { it.selected == "1" }
                        ) resourceWrapper.getString(R.string.ordering_required) else null
                    )

                    // Uses the default locale to compare the group name with "size".
                    if (option.name.lowercase(Locale.getDefault()) == "size")
                        selectedSizeId = option.id

                    option.items.forEach { choice ->
                        items += RadioItemAdapterItem(
                            id = choice.itemId,
                            groupId = option.id,
                            name = choice.name,
                            groupName = option.name,
                            price = choice.price.formatCurrency(currencySymbol),
                            cost = choice.price,
                            isSelected = choice.selected == "1" && choice.required != "1",
                            isSoldOut = false,
                            soldOutText = product.soldOutText.orEmpty(),
                            isProductSoldOut = product.soldOut == "1" || !isAvailable,
                            onRadioItemSelect = { groupId, itemId -> applySingleAddonSelection(groupId, itemId) }
                        )
                    }
                }
            }
        }

        // The stepper comes after all option rows and starts at the caller's count;
        // buildCartProduct reads it as the quantity.
        items.add(
            AdditiveOptionAdapterItem(
                id = product.productID,
                count = count,
                isProductSoldOut = product.soldOut == "1" || !isAvailable,
                onAmountChanged = { itemId, amount -> applyAddonQuantity(itemId, amount) }
            )
        )

        // The remove row exists only when editing an existing cart entry.
        if (productEditMode == ProductEditMode.UPDATE) items.add(RemoveOptionAdapterItem { removeFromCart() })
        // Shows the freshly built rows and the starting total.
        refreshList()
    }
}
