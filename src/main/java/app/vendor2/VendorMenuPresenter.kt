/*
 * Builds the vendor menu list. It starts with an optional details row, then adds each menu's
 * header followed by its product rows. The list goes to the view along with tab titles and each
 * header's position. Product clicks route back to presentProduct, and two helpers read and set the
 * category-warning preference.
 */
package app.vendor2

import com.dalteza.fusionapplication.feature.ordering.VendorServingModel as ServingModel
import adapter.ItemBinder
import app.ordering.mapper.toProductListItem
import app.ordering.mapper.toVendorListItem
import app.vendor.model.MenuHeaderItem
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import timber.log.Timber

class VendorMenuPresenter constructor(
    private val view: VendorMenuView,
    private val sharedPrefWrapper: AppPreferences,
    private val resourceWrapper: ResourceProviderImpl
) : BaseContract() {

    private fun onProductClick(productId: String) {
        view.presentProduct(productId)
    }

    fun isStoredFlagSet(): Boolean {
        return sharedPrefWrapper.isCategoryWarningShown()
    }

    fun clearStoredState() {
        sharedPrefWrapper.markCategoryWarningShown()
    }

    fun presentVendor(vendor: Vendor, currencySymbol: String, servingModels: List<ServingModel?>) {
        val list = arrayListOf<ItemBinder<*>>()
        val sectionTitles = arrayListOf<String>()
        val sectionPositions = arrayListOf<Int>()

        // The details row comes first when present, which shifts every header by one. Null serving
        // models are dropped before mapping.
        vendor.details?.let { details ->
            list.add(
                details.toVendorListItem(
                    resourceWrapper,
                    servingModels.filterNotNull(),
                    { view.presentVendorDetails() }
                )
            )
        }

        // This only logs. A null or empty menu still yields at most the details row and no tabs.
        if (vendor.menu.isNullOrEmpty()) {
            Timber.d("Empty Vendor Menu: ${vendor.details?.vendorID}")
        }

        vendor.menu?.forEach { menu ->
            list += MenuHeaderItem(menu.menuItemTitle)
            sectionTitles += menu.menuItemTitle
            // Records the header's index right after adding it. With a details row, the first
            // header sits at 1, and three products put the next header at 5.
            sectionPositions += list.size - 1
            menu.products.forEach { product ->
                list += product.toProductListItem(currencySymbol, ::onProductClick)
            }
        }

        view.presentListItems(list)
        view.presentTabs(sectionTitles, sectionPositions)
    }
}
