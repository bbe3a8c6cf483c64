/*
 * A single callback that receives the complete list of availability rows at once.
 */
package vendorinfo

import availability.VendorAvailability

/** The vendor details sheet as VendorDetailsPresenter drives it. */
interface VendorDetailsView {
    fun presentVendorAvailabilities(vendorAvailabilities: List<VendorAvailability>)
}
