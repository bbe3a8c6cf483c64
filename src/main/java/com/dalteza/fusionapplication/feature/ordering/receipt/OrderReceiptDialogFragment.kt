/*
 * Shows a past order's receipt in a dialog and lets the user cancel that order or order it again.
 * The fragment reads the order from its arguments under the "OrderHistory" key and builds a
 * ReorderPresenter over a ReceiptInteractor for it. The fragment also implements ReceiptView, so
 * the presenter pushes receipt items, loading state, dialogs and navigation back through the
 * present* callbacks. The presenter's view is set in initViews, onPause and onResume, and cleared
 * in onDestroyView. Which footer actions appear depends on whether the order is cancellable.
 */
package com.dalteza.fusionapplication.feature.ordering.receipt

import adapter.ItemBinder
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import app.binding.OrderReceiptBinding
import app.ordering.mapper.OrderingUtils
import app.ordering.reorder.ReceiptInteractor
import app.ordering.reorder.ReceiptView
import app.ordering.reorder.ReorderPresenter
import app.text.ViewUtils
import app.text.applyBoldSpan
import app.text.boldRange
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.base.CbreDialogFragment
import com.dalteza.fusionapplication.customview.ButtonStyle
import com.dalteza.fusionapplication.data.model.response.OpenCloseTime
import com.dalteza.fusionapplication.data.model.response.ordering.OrderHistoryModel
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.feature.ordering.ordersummary.OrderSummaryFragment
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.utility.AppUiUtils
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.london.fenchurch.R

/**
 * Acts as the ReceiptView that the presenter drives; the same class both starts the presenter's
 * work and receives its results.
 */
class OrderReceiptDialogFragment : CbreDialogFragment(), ReceiptView {

    private var _binding: OrderReceiptBinding? = null

    // This property is only valid between onCreateView and onDestroyView.
    private val binding get() = _binding!!

    private lateinit var presenter: ReorderPresenter
    /**
     * Set by the host so it can react to a cancellation; it is called just before the dialog
     * dismisses itself.
     */
    var listener: OrderCancelledListener? = null
    /**
     * Stays null when the arguments carry no order, and initViews then does nothing.
     */
    private var orderHistoryModel: OrderHistoryModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes; a missing or absent argument yields null
        // here.
        orderHistoryModel = arguments?.getSerializable("OrderHistory") as OrderHistoryModel?

        orderHistoryModel?.let { order ->
            val interactor = ReceiptInteractor(order, OrderingRepository())
            // The presenter is created only when an order exists; otherwise the dialog dismisses
            // itself instead.
            presenter = ReorderPresenter(interactor, ResourceProviderImpl.getInstance())
        } ?: dismiss()

        // Applied in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.OrderReceiptDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = OrderReceiptBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view; the presenter
        // is detached with it until onResume attaches the next view.
        _binding = null
        presenter.view = null
    }

    override fun onPause() {
        super.onPause()
        // Re-attaches this view to the presenter.
        presenter.view = this
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this view to the presenter.
        presenter.view = this
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    // The footer's actions are blocked while a cancel or reorder request runs.
    override fun showLoading() {
        // Goes through the nullable binding, so a call that arrives while no view exists is
        // ignored rather than throwing.
        _binding?.footerButton?.isEnabled = false
    }

    override fun hideLoading() {
        _binding?.footerButton?.isEnabled = true
    }

    override fun presentCloseReceipt() {
        dismiss()
    }

    override fun presentInitialScrollPosition() {
        binding.orderDetailsList.scrollToPosition(0)
    }

    override fun presentNoAvailableProducts() {
        CbreModalDialog.create(CbreModalDialog.DisplayMode.NO_AVAILABLE_PRODUCTS, null).show(parentFragmentManager, "no_products")
    }

    override fun presentOrderAgain() {
        // This uses the same key as the arguments, but with a Boolean value, and it is handed to
        // OrderSummaryFragment.
        val bundle = bundleOf("OrderHistory" to true)

        // The receipt is closed first, and then the summary is displayed over the hosting
        // activity.
        dismiss()
        OrderSummaryFragment.newInstance(bundle).display(requireActivity())
    }

    /**
     * The user first sees a notice that the order has changed; confirming it takes the same path
     * as presentOrderAgain.
     */
    override fun presentOrderAgainOrderChanged() {
        val dialog = CbreModalDialog.create(
            CbreModalDialog.DisplayMode.ORDER_CHANGES,
            object : CbreModalDialog.ActionListener {
                override fun onConfirm() {
                    presentOrderAgain()
                }
            }
        )

        dialog.show(parentFragmentManager, "price_change")
    }

    /**
     * The host is told before the dialog closes itself.
     */
    override fun presentOrderCancelled(orderId: String) {
        listener?.onOrderCancelled()
        this.dismiss()
    }

    override fun presentReceiptDetails(receiptDetails: ArrayList<ItemBinder<*>>) {
        ViewUtils.setItems(binding.orderDetailsList, receiptDetails)

        // Scrolls back to the top once the items have been laid out.
        binding.orderDetailsList.post {
            binding.orderDetailsList.scrollToPosition(0)
        }
    }

    override fun presentVendorUnavailable(vendorName: String?, openingTime: Map<String, OpenCloseTime>) {
        val dateString = OrderingUtils.nextOpeningText(
            requireContext(),
            openingTime,
            AppUiUtils.getCbreConfig(requireContext()).getBuildingData()?.dateFormats
        )
        // This stays null when vendorName is null or empty, so the dialog shows no description.
        // Otherwise the first bold range covers characters 0 until vendorName.length (for example
        // 0 to 5 for a five-letter name). The second range starts at the first occurrence of
        // dateString and spans its length.
        var description: SpannableString? =
                if (vendorName.isNullOrEmpty())
                    null
                else {
                    val string = getStringFromResourceWrapper(
                        R.string.ordering_vendor_unavailable_subtitle,
                        vendorName, dateString
                    )
                    val span = string.boldRange(0, vendorName.length)
                    span.applyBoldSpan(string.indexOf(dateString), dateString.length)
                }

        // The trailing null argument leaves the dialog without an action listener.
        val dialog = CbreModalDialog.createDialog(
            title = getStringFromResourceWrapper(R.string.ordering_vendor_unavailable_title),
            description = description,
            icon = ContextCompat.getDrawable(
                requireContext(), R.drawable.ic_cart_warning
            ),
            actionText = getStringFromResourceWrapper(R.string.ordering_vendor_unavailable_cta),
            null
        )

        dialog.show(parentFragmentManager, "vendor_unavailable")
    }

    /**
     * Records a reorder event, with the vendor id used as both the label and a payload parameter.
     */
    override fun trackOrderAgainEvent(vendorID: String) {
        AnalyticsTracker.trackEvent(
            context = requireContext(),
            name = EventName.RE_ORDER_VIEWED,
            category = EventCategory.FOOD_AND_BEV,
            label = vendorID,
            payload = mapOf(
                EventParameter.VENDOR_ID to vendorID
            )
        )
    }

    private fun initViews() {
        // When no order was passed, nothing is bound and the presenter is never touched.
        val orderHistoryModel = orderHistoryModel ?: return
        // This falls back when the building data or its currency symbol is missing.
        val currencySymbol = AppUiUtils.getCbreConfig(requireContext()).getBuildingData()?.currencySymbol ?: ""

        // The view is attached before showOrderReceipt, so the presenter's callbacks reach this
        // fragment.
        presenter.view = this
        presenter.showOrderReceipt(orderHistoryModel, currencySymbol)

        // A cancellable order gets a destructive Cancel primary button plus an Order Again
        // secondary action. Any other order gets only Order Again as the primary button.
        if (orderHistoryModel.isCancellable) {
            binding.footerButton.setText(getStringFromResourceWrapper(R.string.cancel_order_cta))
            binding.footerButton.buttonView.applyStyle(ButtonStyle.DESTRUCTIVE)
            binding.footerButton.setSecondaryAction(getStringFromResourceWrapper(R.string.order_again)) {
                // The order-again action runs only when a network connection is available.
                AppUiUtils.runIfNetworkAvailable(context) {
                    presenter.trackOrderAgain()
                }
            }

            binding.footerButton.setOnClickListener {
                // Cancelling always asks for confirmation through a modal first.
                val dialog = CbreModalDialog.create(CbreModalDialog.DisplayMode.CANCEL_ORDER)
                dialog.listener = object : CbreModalDialog.ActionListener {
                    override fun onConfirm() {
                        AppUiUtils.runIfNetworkAvailable(context) {
                            // Confirming passes the order id to presenter.reorder, and nothing is
                            // sent when orderId is null.
                            orderHistoryModel.orderId?.let { orderId ->
                                presenter.reorder(orderId)
                            }
                        }
                    }
                }

                dialog.show(parentFragmentManager, null)
            }
        } else {
            binding.footerButton.setText(getStringFromResourceWrapper(R.string.order_again))
            binding.footerButton.setOnClickListener {
                AppUiUtils.runIfNetworkAvailable(context) {
                    presenter.trackOrderAgain()
                }
            }
        }
    }

    /**
     * This is implemented by the host that wants to hear when an order is cancelled from this
     * dialog.
     */
    interface OrderCancelledListener {
        fun onOrderCancelled()
    }

    companion object {
        /**
         * Stores the order under "OrderHistory", which is the key onCreate reads back.
         */
        fun newInstance(orderHistoryModel: OrderHistoryModel): OrderReceiptDialogFragment {
            val fragment = OrderReceiptDialogFragment()
            fragment.arguments = bundleOf("OrderHistory" to orderHistoryModel)

            return fragment
        }
    }
}
