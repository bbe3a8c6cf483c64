/*
 * Screen operations the menu presenter calls: showing the rows, building section tabs, and opening
 * a product by id or the vendor's details.
 */
package app.vendor2

import adapter.ItemBinder

/** The vendor menu screen (VendorMenuFragment) as VendorMenuPresenter drives it. */
interface VendorMenuView {
    fun presentListItems(items: List<ItemBinder<*>>)

    /** One tab per menu section, each scrolling to the header at the same index of headerPositions. */
    fun presentTabs(tabs: List<String>, headerPositions: List<Int>)

    fun presentProduct(productId: String)

    fun presentVendorDetails()
}
