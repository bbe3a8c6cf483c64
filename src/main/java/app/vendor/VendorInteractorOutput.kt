/*
 * Callbacks for vendor loading: a list, a single vendor, or an error message; every argument may
 * be null, so implementations must check.
 */
package app.vendor

import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.Vendors

/** Where VendorInteractor's callbacks deliver the vendors they load (VendorPresenter). */
interface VendorInteractorOutput {
    fun onVendorsLoaded(vendors: Vendors?)

    fun onVendorLoaded(vendor: Vendor?)

    fun onVendorError(message: String?)
}
