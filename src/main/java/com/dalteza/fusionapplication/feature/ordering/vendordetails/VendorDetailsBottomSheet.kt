/*
 * Bottom sheet that shows one vendor's name, location, description, serving-type line, opening
 * hours and external links. The Vendor arrives serialized in the arguments under the key written
 * by newInstance and is read in onCreate. onViewCreated fills the views and passes the details to
 * VendorDetailsPresenter. The presenter reports opening hours through presentVendorAvailabilities.
 * The binding exists only between onCreateView and onDestroyView, which is why every view access
 * goes through a null check.
 */
package com.dalteza.fusionapplication.feature.ordering.vendordetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf

import app.text.bindText
import app.text.hasText
import app.text.setItems

import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.customview.ExternalLinksView
import com.dalteza.fusionapplication.data.model.ExternalLinksFieldsModel
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.VendorDetail
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter

import com.london.fenchurch.R

import availability.VendorAvailability
import app.binding.VendorDetailsBinding
import vendorinfo.VendorDetailsPresenter
import vendorinfo.VendorDetailsView

class VendorDetailsBottomSheet : CustomBottomSheet(), VendorDetailsView {
    private var binding: VendorDetailsBinding? = null
    private lateinit var presenter: VendorDetailsPresenter
    private var vendor: Vendor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate because onViewCreated calls the lateinit presenter before any view
        // binding happens.
        presenter = VendorDetailsPresenter(this, ResourceProviderImpl.getInstance(), AppUiUtils.getAppSession(requireContext()).appConfig.dateFormats)
        // The key must match the one newInstance writes; a sheet built another way gets a null
        // vendor.
        vendor = arguments?.getSerializable("vendor_key") as Vendor?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = VendorDetailsBinding.inflate(inflater, container, false)

        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the views when they are destroyed so the sheet does not hold them while only
        // the fragment itself survives.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.closeButton?.setOnClickListener {
            dismiss()
        }

        // Without details, only the close button is wired; text, serving type and links stay
        // unbound.
        val vendorDetail: VendorDetail = vendor?.details ?: return
        presenter.showVendorDetails(vendorDetail)
        binding?.vendorNameView?.bindText(vendorDetail.name)
        binding?.vendorLocationView?.bindText(vendorDetail.location)
        binding?.vendorDescription?.bindText(vendorDetail.description)
        binding?.vendorLocationNameView?.bindText(vendorDetail.location)

        val vendorServingTypes = AppUiUtils.getAppSession(requireContext()).appConfig.vendorServingTypes.orEmpty()

        // Availability is the exact string "1"; any other value, null included, counts as
        // unavailable.
        val isAvailable = vendorDetail.isAvailable == "1"

        var primaryServingType: String? = vendorDetail.category
        // Two or more options give the multiple-dining string. One option gives the configured
        // display text whose key matches it, or null if none matches. No options fall back to
        // servingOptionsDisplay.
        var secondaryServingTypeText: String? = if (vendorDetail.servingOptions.size > 1) {
            getStringFromResourceWrapper(R.string.ordering_multiple_dining_options)
        } else if (vendorDetail.servingOptions.size == 1) {
            vendorServingTypes.firstOrNull { it.key == vendorDetail.servingOptions.firstOrNull() }?.displayText
        } else {
            vendorDetail.servingOptionsDisplay
        }

        // The serving text is only shown while the vendor is available
        var type: String? = ""
        // Example: category "Cafe" and secondary "Takeaway" give "Cafe | Takeaway" when available
        // and "Cafe" when not. With no category and the vendor unavailable, the type stays an
        // empty string.
        if (primaryServingType.hasText() && secondaryServingTypeText.hasText() && isAvailable) {
            type = "$primaryServingType | $secondaryServingTypeText"
        } else if (primaryServingType.hasText() && (!secondaryServingTypeText.hasText() || !isAvailable)) {
            type = primaryServingType
        } else if (!primaryServingType.hasText() && secondaryServingTypeText.hasText() && isAvailable) {
            type = secondaryServingTypeText
        }

        binding?.vendorDeliveryDetails?.bindText(type)

        binding?.externalLinksView?.initExternalLinks(vendor?.externalLinks, object : ExternalLinksView.ExternalLinkListener {
            // Only the tapped index is used; the list passed back by the view is ignored in favour
            // of the vendor's own links.
            override fun onButtonClick(index: Int, links: List<ExternalLinksFieldsModel>) {
                onExternalLinkPress(index)
            }
        })
    }

    private fun onExternalLinkPress(itemIndex: Int) {
        val vendor = vendor ?: return

        val context = context
        // The index from the links view is applied directly to vendor.externalLinks.
        val link = vendor.externalLinks?.get(itemIndex)

        ExternalLinkUtils.handleExternalLink(
            context,
            link,
            EventParameter.VENDOR_NAME.key,
            vendor.details?.name,
            EventParameter.VENDOR.key,
            EventCategory.FOOD_AND_BEV.key,
            vendor.details?.vendorID,
            null
        )

        // The sheet closes after each link tap.
        dismiss()
    }

    override fun presentVendorAvailabilities(vendorAvailabilities: List<VendorAvailability>) {
        binding?.openingHoursList?.setItems(vendorAvailabilities)
    }

    companion object {
        /**
         * The Vendor is put in the arguments, so it is restored with the fragment and read back in
         * onCreate.
         */
        fun newInstance(vendor: Vendor): VendorDetailsBottomSheet {
            val fragment = VendorDetailsBottomSheet()
            fragment.arguments = bundleOf("vendor_key" to vendor)

            return fragment
        }
    }
}
