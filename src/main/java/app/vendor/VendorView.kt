/*
 * Display operations the vendor presenter drives: loading and empty states, the card list,
 * messages by string resource id, and moving to a browser or a single vendor, all taking
 * ready-made view data.
 */
package app.vendor

import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import vendorcard.VendorCardItem

/** The screen VendorPresenter shows vendors on. */
interface VendorView {
    fun showLoading()

    fun hideLoading()

    fun presentEmptyState()

    fun presentVendorList(vendors: List<VendorCardItem>)

    fun presentMessage(messageId: Int)

    fun presentBrowser(url: String, useInternalBrowser: Boolean, title: String?)

    fun presentVendor(vendor: Vendor)

    fun presentEventTrack(vendor: Vendor)
}
