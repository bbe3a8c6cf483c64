package com.dalteza.fusionapplication.feature.ordering.tipping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import app.binding.OrderingTippingSheetBinding
import app.network.Resource
import app.ordering.mapper.CheckoutSession
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.google.android.material.button.MaterialButton
import dagger.hilt.android.AndroidEntryPoint

/**
 * The tipping step before an order is placed: one button per tip the selected vendor offers.
 * Picking a tip reprices the order (the submit button shows the new total); submitting hands the
 * tip id and tip amount to [listener], which places the order.
 */
@AndroidEntryPoint
class OrderTippingBottomSheet : Hilt_OrderTippingBottomSheet() {

    /** Set by OrderTippingMembersInjector. */
    @JvmField
    var hostApi: HostApi? = null

    var listener: ((tipId: Int, tipAmount: Float) -> Unit)? = null

    private lateinit var viewModel: OrderTippingViewModel
    private var binding: OrderingTippingSheetBinding? = null
    private var selectedTipId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        viewModel = ViewModelProvider(
            this,
            OrderTippingViewModelFactory(
                OrderingRepository(),
                PaymentRepository(hostApi!!),
                AppPreferences(context),
                ResourceProviderImpl.getInstance()
            )
        )[OrderTippingViewModel::class.java]
        viewModel.getPriceResult.observe(this, ::handlePrice)
        viewModel.loadCards()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return OrderingTippingSheetBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val b = binding ?: return
        val tips = CheckoutSession.selectedVendor?.details?.tipOptions.orEmpty()
        // Exactly one tip is chosen at a time.
        b.buttonGroup.isSingleSelection = true
        b.buttonGroup.isSelectionRequired = true
        tips.forEachIndexed { index, tip ->
            val tipId = tip.id?.toIntOrNull() ?: index
            // The outlined style marks the chosen tip (its checked state is filled in).
            val button = MaterialButton(requireContext(), null, com.google.android.material.R.attr.materialButtonOutlinedStyle).apply {
                id = View.generateViewId()
                text = "${tip.percentage.toInt()}%"
            }
            b.buttonGroup.addView(button)
            // The first tip starts selected, so the order is priced with it straight away.
            if (index == 0) b.buttonGroup.check(button.id)
            button.addOnCheckedChangeListener { _, checked ->
                if (checked) selectTip(tipId)
            }
            if (index == 0) selectTip(tipId)
        }
        b.submitOrderBtn.setOnClickListener {
            listener?.invoke(selectedTipId, viewModel.tipAmount)
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun selectTip(tipId: Int) {
        selectedTipId = tipId
        viewModel.requestOrderPrice(tipId)
    }

    private fun handlePrice(state: Resource<String>) {
        val button = binding?.submitOrderBtn ?: return
        // The order cannot be submitted while its price with the chosen tip is being fetched.
        button.isEnabled = state is Resource.Success
        when (state) {
            is Resource.Success -> button.text = state.data
            is Resource.Failure -> Toast.makeText(requireContext(), state.throwable?.message, Toast.LENGTH_SHORT).show()
            is Resource.Loading -> Unit
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = OrderTippingBottomSheet()
    }
}
