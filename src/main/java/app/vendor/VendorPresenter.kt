/*
 * Turns vendor replies into view calls. loadVendors stores the serving models before requesting,
 * so onVendorsLoaded can build the card items from them. Each card item receives getVendorById,
 * which leads to onVendorLoaded. A non-empty list also replaces vendorList and merges the vendors'
 * policies into the policy manager.
 */
package app.vendor

import com.dalteza.fusionapplication.feature.ordering.VendorServingModel as ServingModel
import app.ordering.mapper.CheckoutSession
import app.ordering.mapper.OrderingUtils
import app.ordering.mapper.toVendorCardItem
import policy.PolicyManager
import app.text.hasText
import app.text.isNotEmptyCollection
import com.dalteza.fusionapplication.data.policy.Policies
import com.dalteza.fusionapplication.common.base.BaseContract
import com.dalteza.fusionapplication.common.base.ResourceWrapper
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.model.response.ordering.VendorList
import com.dalteza.fusionapplication.data.model.response.ordering.Vendors
import com.london.fenchurch.R
import timber.log.Timber

class VendorPresenter constructor(
    private val interactor: VendorInteractor,
    private var selectedVendorId: String?,
    private val resourceWrapper: ResourceWrapper,
    private val policyProvider: PolicyManager,
) :
    BaseContract(),
    VendorInteractorOutput {

    private var servingModels: List<ServingModel> = listOf()

    private var view: VendorView? = null

    /**
     * Holds the last non-empty reply; an empty or missing reply keeps the previous list.
     */
    private var vendorList: ArrayList<VendorList>? = null

    fun getVendorList() = vendorList

    fun setView(view: VendorView?) {
        this.view = view
    }

    fun loadVendors(buildingId: String, code: String?, servingModels: List<ServingModel>) {
        view?.showLoading()
        this.servingModels = servingModels
        interactor.loadVendorsForBuilding(buildingId, code)
    }

    fun getVendorById(vendorId: String?) {
        if (vendorId == null) {
            return
        }
        view?.showLoading()
        interactor.loadVendor(vendorId)
    }

    fun containsVendor(vendorId: String?): Boolean {
        if (vendorId == null) {
            return false
        }
        // False before any list is loaded, because the null-safe any yields null and null == true
        // is false.
        return vendorList?.any { it.vendorDetails.vendorID == vendorId } == true
    }

    override fun onVendorsLoaded(vendors: Vendors?) {
        view?.hideLoading()
        val vendorList = vendors?.vendorList
        // An empty reply returns early, so no selection check or policy update happens.
        if (vendorList == null || vendorList.isEmpty()) {
            view?.presentEmptyState()
            return
        }

        this.vendorList = vendorList

        val vendorCardItems = vendorList.map {
            it.vendorDetails.toVendorCardItem(
                resourceWrapper,
                servingModels,
                ::getVendorById,
            )
        }

        view?.presentVendorList(vendorCardItems)
        // A preselected vendor that is missing from the loaded list is reported once and cleared
        if (selectedVendorId.hasText() &&
            selectedVendorId != "0" &&
            selectedVendorId != "-1" &&
            !containsVendor(selectedVendorId)
        ) {
            view?.presentMessage(R.string.order_single_vendor_unavailable_message)
            selectedVendorId = ""
        }

        val policies = OrderingUtils.collectPolicies(vendorList)

        // Keeps the current terms, privacy and general vendor policies and replaces only the
        // fourth value with the ones collected from this list; without current policies, the first
        // three become null.
        val current = policyProvider.policies
        policyProvider.setPolicies(
            Policies(current?.termsPolicy, current?.privacyPolicy, current?.generalVendorPolicy, policies)
        )
    }

    override fun onVendorLoaded(vendor: Vendor?) {
        view?.hideLoading()
        if (vendor == null || vendor.details == null) {
            Timber.d("Vendor Unavailable")
            view?.presentMessage(R.string.order_single_vendor_unavailable_message)
        } else {
            // Set before the checks below, so it is stored even when the vendor opens in a browser
            // or has no menu.
            CheckoutSession.currentVendor = vendor

            // The selected vendor is refreshed with new data only for the same vendor and a
            // non-empty cart.
            if (CheckoutSession.currentVendor?.details?.vendorID == CheckoutSession.selectedVendor?.details?.vendorID &&
                CheckoutSession.cartProducts.isNotEmpty()
            ) {
                CheckoutSession.selectedVendor = CheckoutSession.currentVendor
            }

            val webViewUrl = vendor.details?.webViewUrl
            // A web view URL takes priority: the browser opens and the method returns without
            // checking the menu.
            if (!webViewUrl.isNullOrBlank()) {
                try {
                    view?.presentBrowser(
                        webViewUrl,
                        vendor.details?.useInternalBrowser == true,
                        vendor.details?.name,
                    )
                    view?.presentEventTrack(vendor)
                } catch (e: Exception) {
                    Timber.e(e)
                }
                return
            }

            // Without a usable menu, only a message is shown and no event is tracked.
            if (!vendor.menu.isNotEmptyCollection()) {
                view?.presentMessage(R.string.order_menu_unavailable_message)
                return
            }

            view?.presentVendor(vendor)
            view?.presentEventTrack(vendor)
        }
    }

    /**
     * Both callbacks call this, so a failed single-vendor request also shows the empty state.
     */
    override fun onVendorError(message: String?) {
        Timber.d(message)
        view?.hideLoading()
        view?.presentEmptyState()
    }
}
