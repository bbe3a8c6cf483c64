/*
 * Shows a bottom sheet where the user picks a payment method from a list that the view model
 * builds, and reports the choice to a listener when the footer button is tapped. newInstance packs
 * the options, subtitle and current selection into arguments, and onViewCreated copies them into
 * the view model. Each uiState value then sets the progress bar, the list, the add-card button and
 * whether the footer is enabled. Adding a card opens AddCardSheet over this sheet, and the sheet's
 * callback selects the new card and calls loadCards.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import app.binding.PaymentMethodSheetBinding
import app.network.Resource
import app.payment.adapter.CardAdapterItem
import app.text.setItems
import adapter.ItemBinder
import com.dalteza.fusionapplication.customview.CustomBottomSheet
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class SelectPaymentMethodBottomSheet : Hilt_SelectPaymentMethodBottomSheet() {
    /**
     * Valid only between onCreateView and onDestroyView; outside that window _binding is null and
     * this getter throws.
     */
    private val binding: PaymentMethodSheetBinding get() = _binding!!

    val viewModel: SelectPaymentMethodViewModel by viewModels()

    private var _binding: PaymentMethodSheetBinding? = null

    var listener: PaymentMethodListener? = null

    /** The sheet's own behaviour, or null before its dialog exists. */
    private val behaviour get() = (dialog as? BottomSheetDialog)?.behavior

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered once per fragment instance in onCreate, with the fragment as lifecycle owner.
        viewModel.uiState.observe(this, ::handleState)
        // The view model can open the add-card flow itself through this event, as well as the
        // on-screen button. A null value is a tap already handled, and opens nothing.
        viewModel.cardsUpdateEvent.observe(this) { it ?: return@observe; addCard() }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = PaymentMethodSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference so the destroyed view hierarchy is not held by the fragment.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so the view model's selection is reset to the argument each
        // time; with no argument, the safe cast leaves it null.
        viewModel.selectedMethod = arguments?.get(PAYMENT_METHOD) as? PaymentMethod
        viewModel.onArrivalSubtitle = arguments?.getString(ON_ARRIVAL_SUBTITLE)
        // Requires a payment options list in the arguments, which newInstance always supplies;
        // without one, this non-safe cast throws.
        viewModel.paymentTypes = arguments?.get(PAYMENT_OPTIONS) as List<PaymentType>
        binding.addPaymentOption.setOnClickListener { addCard() }
        binding.footerButton.apply {
            setOnClickListener {
                // Notifies the listener only when a method is selected, but dismisses the sheet in
                // either case.
                viewModel.selectedMethod?.run { listener?.onPaymentMethodSelected(this) }
                dismiss()
            }
            setSecondaryAction(getStringFromResourceWrapper(R.string.cancel)) { dismiss() }
        }
    }

    private fun handleState(state: Resource<List<ItemBinder<*>>>) {
        // Loading still renders any partial data, with the progress bar visible; Success renders
        // the full data with it hidden.
        when (state) {
            is Resource.Failure -> handleFailure(state.throwable)
            is Resource.Loading -> handleSuccess(state.partialData, true)
            is Resource.Success -> handleSuccess(state.data, false)
        }
    }

    private fun handleSuccess(data: List<ItemBinder<*>>?, isLoading: Boolean) {
        binding.progress.isVisible = isLoading
        // The footer stays disabled while no method is selected, so the confirm action cannot run
        // empty.
        binding.footerButton.isEnabled = viewModel.selectedMethod != null

        // A null list leaves the current items and the add-card button as they were.
        data?.also {
            // The add-card button appears only if at least one item in the list is a
            // CardAdapterItem.
            binding.addPaymentOption.isVisible = it.any { item -> item is CardAdapterItem }
            binding.paymentOptionsList.setItems(it)
        }
    }

    private fun handleFailure(throwable: Throwable?) {
        binding.progress.visibility = View.GONE
        Timber.e(throwable)
    }

    private fun addCard() {
        AddCardSheet.newInstance().apply {
            // Runs after a card is added: it expands this sheet again, makes the new card the
            // selection and calls loadCards.
            listener = { cardId, displayNumber, cardBrand ->
                this@SelectPaymentMethodBottomSheet.behaviour?.state = BottomSheetBehavior.STATE_EXPANDED
                this@SelectPaymentMethodBottomSheet.viewModel.run {
                    selectedMethod = PaymentMethod.CardMethod(cardId, displayNumber, cardBrand)
                    loadCards()
                }
            }
        }.let {
            // Drops this sheet to half-expanded while AddCardSheet is shown; the callback above
            // expands it again.
            behaviour?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            it.show(parentFragmentManager, null)
        }
    }

    interface PaymentMethodListener {
        fun onPaymentMethodSelected(method: PaymentMethod)
    }

    companion object {
        fun newInstance(
            paymentOptions: List<PaymentType>,
            onArrivalSubtitle: String? = null,
            selectedPaymentMethod: PaymentMethod? = null,
        ): SelectPaymentMethodBottomSheet = SelectPaymentMethodBottomSheet().apply {
            arguments = bundleOf(
                PAYMENT_OPTIONS to paymentOptions,
                ON_ARRIVAL_SUBTITLE to onArrivalSubtitle,
                PAYMENT_METHOD to selectedPaymentMethod,
            )
        }

        private const val PAYMENT_OPTIONS = "payment_options"
        /**
         * Bundle keys are shared only by newInstance and onViewCreated, so the key text itself
         * just has to stay distinct.
         */
        private const val ON_ARRIVAL_SUBTITLE = "on_arrival_label"
        private const val PAYMENT_METHOD = "payment_method"
    }
}
