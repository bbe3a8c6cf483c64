/*
 * Shows a list of past orders, optionally limited to a category from the fragment arguments. A
 * presenter does the loading and calls back into this fragment through the OrderHistoryView
 * methods. The presenter is built once in onCreate and outlives view recreation. Its view
 * reference is attached in onViewCreated and onResume, and cleared in onDestroyView. Loading and
 * cancelling run only when the network is available. The list is fetched again after an order is
 * cancelled, whether from the cancel modal or from the receipt dialog.
 */
package com.dalteza.fusionapplication.feature.ordering.orderhistory

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.binding.OrderHistoryBinding
import app.ordering.OrderHistoryInteractor
import app.ordering.OrderHistoryPresenter
import app.ordering.OrderHistoryView
import app.orderhistory.OrderHistoryAdapterItem
import app.text.setItems
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.feature.ordering.receipt.OrderReceiptDialogFragment
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName

class OrderHistoryFragment : CbreFragment(), OrderHistoryView {
    private lateinit var presenter: OrderHistoryPresenter
    private var _binding: OrderHistoryBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * Read from arguments in onCreate and passed unchanged to the presenter. It is null when
     * newInstance got null or the fragment has no arguments.
     */
    private var category: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = OrderHistoryPresenter(
            OrderHistoryInteractor(OrderingRepository()),
            cbreConfig.buildingData.currencySymbol,
            resourceWrapper
        )
        category = arguments?.getString(ARG_CATEGORY)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = OrderHistoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached before the binding is cleared, since every view method here reads binding.
        presenter.view = null
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Attached here as well as in onViewCreated; when both run, the same reference is simply
        // assigned again.
        presenter.view = this
        AnalyticsTracker.trackScreen(
            requireActivity(),
            ScreenName.F_B_MENU_VENDOR_LIST.key,
            EventCategory.FOOD_AND_BEV.key,
            null
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter.view = this
        // Runs on every view creation, so the list is reloaded each time the view is rebuilt.
        getOrderHistory()
    }

    private fun getOrderHistory() {
        // The load runs only if AppUiUtils reports the network as available.
        AppUiUtils.runIfNetworkAvailable(requireActivity()) {
            presenter.loadOrderHistory(category)
        }
    }

    override fun hideLoading() {
        binding.orderHistoryProgressBar.progressBackground.isVisible = false
    }

    override fun presentCancelModal(orderId: String) {
        val modal = CbreModalDialog.create(
            CbreModalDialog.DisplayMode.CANCEL_ORDER
        )
        modal.setListener(object : CbreModalDialog.ActionListener {
            // Cancellation is also gated on the network; on success the presenter calls
            // presentOrderCancelled, which reloads the list.
            override fun onConfirm() {
                AppUiUtils.runIfNetworkAvailable(requireActivity()) {
                    presenter.cancelOrder(orderId)
                }
            }
        })
        modal.show(parentFragmentManager, null)
    }

    override fun presentEmptyState() {
        binding.emptyStateView.isVisible = true
        binding.orderHistoryRecyclerView.isVisible = false
    }

    /**
     * The returned data is unused, and the whole history is fetched again instead.
     */
    override fun presentOrderCancelled(data: String) {
        getOrderHistory()
    }

    override fun presentOrderHistoryItems(data: List<OrderHistoryAdapterItem>) {
        with(binding) {
            // Adds the spacing decoration only while no adapter is attached, so later reloads with
            // an adapter set do not stack decorations.
            if (orderHistoryRecyclerView.adapter == null) {
                orderHistoryRecyclerView.addItemDecoration(SpacingItemDecoration())
            }
            orderHistoryRecyclerView.setItems(data)
            emptyStateView.isVisible = false
            orderHistoryRecyclerView.isVisible = true
        }
    }

    override fun presentOrderReceipt(orderHistoryModel: OrderHistoryModel) {
        val dialog = OrderReceiptDialogFragment.newInstance(orderHistoryModel)
        dialog.listener = object : OrderReceiptDialogFragment.OrderCancelledListener {
            // Cancelling from the receipt dialog triggers the same network-gated reload as the
            // cancel modal.
            override fun onOrderCancelled() = getOrderHistory()
        }
        dialog.show(parentFragmentManager, TAG_RECEIPT_DIALOG)
    }

    override fun showLoading() {
        binding.orderHistoryProgressBar.progressBackground.isVisible = true
    }

    companion object {
        /**
         * Puts the category, which may be null, into arguments so it survives fragment recreation.
         */
        fun newInstance(category: String?): OrderHistoryFragment {
            return OrderHistoryFragment().apply {
                arguments = bundleOf(ARG_CATEGORY to category)
            }
        }

        /**
         * Argument key read back in onCreate.
         */
        private const val ARG_CATEGORY = "Category"
        /**
         * Fragment manager tag for the receipt dialog.
         */
        private const val TAG_RECEIPT_DIALOG = "order_receipt"
    }
}
