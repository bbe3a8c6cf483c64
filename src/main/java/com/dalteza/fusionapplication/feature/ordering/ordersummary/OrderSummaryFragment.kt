package com.dalteza.fusionapplication.feature.ordering.ordersummary

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.binding.OrderSummaryBinding
import app.ordering.mapper.CheckoutSession
import app.ordering.mapper.mapPaymentTypes
import app.text.setItems
import adapter.ItemBinder
import com.dalteza.fusionapplication.common.CbreModalDialog
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryLocationModel
import com.dalteza.fusionapplication.data.model.response.ordering.OrderDeliveryTimesModel
import com.dalteza.fusionapplication.data.model.response.ordering.Product
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.ordering.productoptions.ProductOptionsFragment
import com.dalteza.fusionapplication.feature.ordering.tipping.OrderTippingBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import com.dalteza.fusionapplication.utility.ExternalLinkUtils
import policy.PolicyManager

/**
 * The cart of the selected vendor before the order goes out: delivery, products (editable), cost
 * summary, promo code, payment method, terms and the place order button. OrderSummaryPresenter
 * builds the rows; this screen shows them and the pickers and dialogs they ask for.
 */
@AndroidEntryPoint
class OrderSummaryFragment : Hilt_OrderSummaryFragment(), OrderSummaryScreen {

    /** Set by OrderSummaryMembersInjector. */
    @JvmField
    var hostApi: HostApi? = null

    private lateinit var presenter: OrderSummaryPresenter
    private var binding: OrderSummaryBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val interactor = OrderSummaryViewModel(OrderingRepository(), PaymentRepository(hostApi!!))
        presenter = OrderSummaryPresenter(interactor, AppPreferences(requireContext()), resourceWrapper, this)
        interactor.view = presenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OrderSummaryBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.placeOrderButton?.setOnClickListener { presenter.onProceedClicked() }
        val vendorId = CheckoutSession.selectedVendor?.details?.vendorID
        presenter.initialize(
            PolicyManager.getInstance()?.policies?.getVendorPolicy(vendorId),
            cbreConfig.buildingData.currencySymbol,
            cbreConfig.user?.emailAddress,
            true
        )
        vendorId?.let { presenter.selectVendor(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onBackPressed(): Boolean {
        presenter.onBackPressed()
        return true
    }

    override fun presentDeliveryLocationSelector(
        selectedLocation: OrderDeliveryLocationModel,
        locationNames: ArrayList<String>,
        locationCosts: ArrayList<Float>
    ) {
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(locationNames.toTypedArray(), locationNames.indexOf(selectedLocation.name)) { dialog, which ->
                presenter.onDeliveryLocationSelected(locationNames[which], locationCosts.getOrNull(which))
                dialog.dismiss()
            }
            .show()
    }

    override fun showTipping() {
        OrderTippingBottomSheet.newInstance().apply {
            listener = { tipId, tipAmount -> presenter.submitOrder(tipId, presenter.orderTotal + tipAmount) }
        }.show(parentFragmentManager, null)
    }

    override fun presentDeliveryTimeSelector(selectedTime: OrderDeliveryTimesModel, deliveryTimes: ArrayList<String>) {
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(deliveryTimes.toTypedArray(), deliveryTimes.indexOf(selectedTime.title)) { dialog, which ->
                presenter.onDeliveryTimeSelected(deliveryTimes[which])
                dialog.dismiss()
            }
            .show()
    }

    override fun presentEditProduct(productModel: Product, uniqueId: String, count: Int, sizeIndex: Int, soldOutOption: String?) {
        ProductOptionsFragment.create(
            bundleOf(
                "Product" to productModel,
                "Product_Guid" to uniqueId,
                "Product_Count" to count,
                "Product_Size" to sizeIndex,
                // The options screen scrolls to the option with this id.
                "Product_Incomplete" to productModel.options?.firstOrNull { it.name == soldOutOption }?.id,
                "VendorName" to CheckoutSession.selectedVendor?.details?.name
            )
        ).display(requireActivity())
    }

    override fun presentPlaceOrderButton(text: String, enable: Boolean) {
        binding?.placeOrderButton?.apply {
            setText(text)
            isEnabled = enable
        }
    }

    override fun presentOrderSummaryItems(items: List<ItemBinder<*>>, position: Int) {
        // The rows are copied, because the presenter goes on changing its own list.
        binding?.orderSummaryRecyclerView?.setItems(items.toList())
    }

    override fun presentEditCartModal() {
        CbreModalDialog.create(CbreModalDialog.DisplayMode.ORDER_CHANGES, object : CbreModalDialog.ActionListener {
            override fun onConfirm() = presenter.onAction()
        }).show(parentFragmentManager, null)
    }

    override fun presentTrackProductRemoved(trackingActionString: String) = Unit

    override fun presentOrderErrorMessage(message: String) = showError(message)

    override fun presentEmptyCart(removedProductIds: List<String>) {
        CbreModalDialog.create(CbreModalDialog.DisplayMode.EMPTY_CART, object : CbreModalDialog.ActionListener {
            override fun onConfirm() {
                CheckoutSession.clear()
                parentFragmentManager.popBackStack()
            }
        }).show(parentFragmentManager, null)
    }

    override fun presentGenericError() = showError(R.string.generic_error_message)

    override fun presentOutOfStockProduct() {
        CbreModalDialog.create(CbreModalDialog.DisplayMode.ORDER_CHANGES).show(parentFragmentManager, null)
    }

    override fun presentSelectPayment() {
        SelectPaymentMethodBottomSheet.newInstance(
            mapPaymentTypes(CheckoutSession.selectedVendor?.details?.paymentTypes)
        ).apply {
            listener = object : SelectPaymentMethodBottomSheet.PaymentMethodListener {
                override fun onPaymentMethodSelected(method: PaymentMethod) = presenter.onPaymentMethodSelected(method)
            }
        }.show(parentFragmentManager, null)
    }

    override fun presentOrderSuccess(transactionId: String) {
        CheckoutSession.clear()
        CheckoutSession.orderPlaced = true
        ConfirmationFragment.newInstance(
            ConfirmationScreenModel(
                R.drawable.ic_bag,
                getString(R.string.order_summery),
                getString(R.string.ordering_order_id, transactionId),
                null,
                R.color.text_color,
                null,
                getString(R.string.ok),
                null
            )
        ).display(requireActivity())
    }

    override fun presentExitScreen() {
        parentFragmentManager.popBackStack()
    }

    override fun presentTerms() {
        val url = PolicyManager.getInstance()?.policies
            ?.getVendorPolicy(CheckoutSession.selectedVendor?.details?.vendorID)?.link ?: return
        ExternalLinkUtils.openUri(requireContext(), url)
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = OrderSummaryFragment().apply { arguments = bundle }

        @JvmStatic
        fun create(bundle: Bundle) = newInstance(bundle)
    }
}
