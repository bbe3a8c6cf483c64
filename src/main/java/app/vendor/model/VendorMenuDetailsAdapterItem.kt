package app.vendor.model

import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import listener.RowClickListener
import vendorcard.VendorCardItem

/** The vendor's card at the top of its menu; a tap opens the vendor's details. */
class VendorMenuDetailsAdapterItem(
    vendorId: String,
    vendorName: String?,
    vendorLocation: String?,
    vendorHeading: String?,
    isOpen: Boolean,
    bannerImgUrl: String?,
    category: String?,
    openingHours: Map<String, OpenCloseTime>?,
    onVendorClick: RowClickListener<String>
) : VendorCardItem(vendorId, vendorName, vendorLocation, vendorHeading, isOpen, bannerImgUrl, category, openingHours, onVendorClick)
