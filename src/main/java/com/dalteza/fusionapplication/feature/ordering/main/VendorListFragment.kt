/*
 * Shows the building's vendors as cards and opens the one picked by a tap or a deep link. The
 * fragment builds a VendorPresenter in onCreate, attaches itself as the presenter's view in
 * onViewCreated and detaches in onDestroyView. In between, the presenter calls the present methods
 * here. The list and the empty state share one frame and are swapped by visibility. The view
 * references are nullable, so a present call that comes while the view is gone leaves the views
 * alone through the safe calls.
 */
package com.dalteza.fusionapplication.feature.ordering.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.text.setItems
import app.vendor.VendorInteractor
import app.vendor.VendorPresenter
import app.vendor.VendorView
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.EmptyStateView
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.model.response.ordering.Vendor
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.feature.ordering.vendormenu.VendorMenuFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import com.london.fenchurch.R
import policy.PolicyManager
import timber.log.Timber
import vendorcard.VendorCardItem

/**
 * The vendors tab of OrderingMainFragment: VendorPresenter loads the building's vendors into cards;
 * a tapped vendor opens its menu (or its web page). A vendor id handed in by a deep link opens as
 * soon as the list holds it.
 */
class VendorListFragment : CbreFragment(), VendorView {

    private lateinit var presenter: VendorPresenter
    private var vendorList: RecyclerView? = null
    private var emptyState: EmptyStateView? = null
    private var linkedVendorId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when the fragment was opened without a vendor id; newInstance stores whatever id it
        // is given.
        linkedVendorId = arguments?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key)
        val interactor = VendorInteractor(OrderingRepository())
        presenter = VendorPresenter(interactor, linkedVendorId, resourceWrapper, PolicyManager.getInstance())
        // The interactor reports its results back to the presenter, so the two are linked both
        // ways before any load starts.
        interactor.setView(presenter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // There is no layout file. The list and the empty state fill the same FrameLayout, and the
        // empty state is added last so it sits on top, starting hidden.
        val list = RecyclerView(context).apply { addItemDecoration(SpacingItemDecoration()) }
        val empty = EmptyStateView(context, null).apply { isVisible = false }
        vendorList = list
        emptyState = empty
        return FrameLayout(context).apply {
            addView(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            addView(empty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is attached before loading, so the presenter has somewhere to send the result.
        presenter.setView(this)
        val buildingData = cbreConfig.buildingData
        // Nothing is loaded here when there is no network. The category comes from the arguments
        // and may be null, and missing serving types become an empty list.
        AppUiUtils.runIfNetworkAvailable(requireActivity()) {
            presenter.loadVendors(
                buildingData.buildingID,
                arguments?.getString(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key),
                buildingData.vendorServingTypes.orEmpty()
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the view and dropping the view references lets the presenter outlive the view
        // without holding it.
        presenter.setView(null)
        vendorList = null
        emptyState = null
    }

    override fun presentEmptyState() {
        vendorList?.isVisible = false
        emptyState?.apply {
            setContent(title = getStringFromResourceWrapper(R.string.ordering_no_vendors))
            isVisible = true
        }
    }

    override fun presentVendorList(vendors: List<VendorCardItem>) {
        emptyState?.isVisible = false
        vendorList?.apply {
            isVisible = true
            setItems(vendors)
        }
        // The deep linked vendor opens once; later reloads only refresh the list.
        val vendorId = linkedVendorId
        linkedVendorId = null
        // A linked vendor that is not in this first list is never opened, since the id is already
        // cleared.
        if (presenter.containsVendor(vendorId)) {
            presenter.getVendorById(vendorId)
        }
    }

    override fun presentMessage(messageId: Int) {
        showError(messageId)
    }

    override fun presentBrowser(url: String, useInternalBrowser: Boolean, title: String?) {
        ExternalLinkUtils.openWebPage(useInternalBrowser, requireActivity(), url, title) { Timber.e(it) }
    }

    override fun presentVendor(vendor: Vendor) {
        // The menu screen is handed only the vendor's name, under the key "VendorName".
        VendorMenuFragment.create(bundleOf("VendorName" to vendor.details?.name)).display(requireActivity())
    }

    override fun presentEventTrack(vendor: Vendor) {
        AnalyticsTracker.logEvent(
            context,
            ScreenName.F_B_MENU_VENDOR_LIST.key,
            EventCategory.FOOD_AND_BEV.key,
            vendor.details?.vendorID,
            null
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(vendorId: String?, category: String?) = VendorListFragment().apply {
            // A null vendor id or category is stored as is and read back as null in onCreate and
            // onViewCreated.
            arguments = bundleOf(
                AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key to vendorId,
                AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key to category
            )
        }
    }
}
