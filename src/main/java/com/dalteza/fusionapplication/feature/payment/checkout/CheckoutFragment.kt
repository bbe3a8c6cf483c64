/*
 * Shows a checkout screen for a booking: the view model builds the list of checkout items from the
 * `CheckoutInfo` and cost item passed in the arguments, and the fragment renders them. Booking
 * results come back through LiveData. A failure caused by `NoPaymentMethod` opens a payment-method
 * bottom sheet, and the chosen method is sent back to the view model. A successful spaces booking
 * opens a confirmation screen. The observers are registered in `onCreate`, while the arguments are
 * read and the first request is made in `onViewCreated`.
 */
package com.dalteza.fusionapplication.feature.payment.checkout

import adapter.CheckoutItem
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalteza.fusionapplication.common.ConfirmationFragment
import com.dalteza.fusionapplication.common.ConfirmationScreenModel
import com.dalteza.fusionapplication.feature.concierge.request.BrivoFenCostItem
import com.dalteza.fusionapplication.feature.payment.checkout.model.NoPaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.SelectPaymentMethodBottomSheet
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.london.fenchurch.R
import dagger.hilt.android.AndroidEntryPoint
import app.binding.CheckoutBinding
import app.network.Resource
import timber.log.Timber
import app.text.ViewUtils

@AndroidEntryPoint
class CheckoutFragment : Hilt_CheckoutFragment() {

    val viewModel: CheckoutViewModel by viewModels()
    /**
     * Set in `onViewCreated` from the arguments, then read by the submit click handler, the
     * payment sheet listener and the success branch of `handleCheckout`.
     */
    private lateinit var info: CheckoutInfo

    /**
     * Read from the arguments at the same point as `info` and passed unchanged with it into every
     * view model call.
     */
    private lateinit var costItem: BrivoFenCostItem

    private var _binding: CheckoutBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; any other access throws a
     * `NullPointerException`.
     */
    private val binding get() = _binding!!

    /** Checks if we've reached the end of the recycler view and so should display the button */
    private val buttonRunnable = Runnable {
        // Is it possible, while the runnable is awaiting to be run, that the fragment has been
        // detached from its parent and so the view binding has been nulled

        _binding?.recyclerView ?: return@Runnable

        // Example: with 5 items, if the first visible position is 0 and the last completely
        // visible one is 4, the whole list fits on screen, so the button is shown.
        val linearLayoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
        val firstVisible = linearLayoutManager.findFirstVisibleItemPosition()
        val lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()
        val lastItem = linearLayoutManager.itemCount - 1
        val hasReachedBottom = firstVisible == 0 && lastVisible == lastItem
        binding.submitBookingBtn.visibility = if (hasReachedBottom) View.VISIBLE else View.GONE
        if (hasReachedBottom) {
            // Queued on the view rather than run inline, so the list changes in a later message,
            // after this visibility check has finished.
            binding.recyclerView.post { viewModel.removeBookNowItem() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the fragment's lifecycle rather than the view's, so each observer is registered
        // once per fragment instance.
        viewModel.getContent().observe(this, ::handleState)
        viewModel.getBookingResult().observe(this, ::handleCheckout)
        // Any emitted value triggers a back navigation; the payload is ignored.
        viewModel.getNavigationEvents().observe(this) {
            onBackPressed()
        }
    }

    private fun handleCheckout(state: Resource<ConfirmationScreenModel>) {
        when (state) {
            is Resource.Failure -> {
                hideLoading()
                // A missing payment method is not shown as an error: the user picks a method, and
                // the view model then continues the checkout.
                if (state.throwable is NoPaymentMethod) {
                    selectPaymentMethod()
                } else {
                    Timber.e(state.throwable)
                    showError(state.throwable?.localizedMessage)
                }
            }

            is Resource.Loading -> showLoading()
            is Resource.Success -> {
                hideLoading()
                // Only spaces checkouts open the confirmation screen; for other info types,
                // success just hides the loading state.
                if (info is CheckoutInfo.SpacesCheckoutInfo) {
                    with(state.data) {
                        ConfirmationFragment.newInstance(this).display(requireActivity())
                    }
                }
            }
        }
    }

    private fun handleState(state: Resource<List<CheckoutItem<*>>>) {
        when (state) {
            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                Timber.e(state.throwable)
            }

            is Resource.Success -> {
                hideLoading()
                ViewUtils.setItems(
                    binding.recyclerView,
                    state.data
                )
                // Removing the runnable before posting it keeps only one pending check per list
                // update. The check runs after the new items have been laid out, so the layout
                // manager positions reflect them.
                binding.recyclerView.removeCallbacks(buttonRunnable)
                binding.recyclerView.post(buttonRunnable)
            }
        }
    }

    private fun selectPaymentMethod() {
        // The listener passes the same `info` and `costItem` the screen was opened with, together
        // with the chosen method.
        SelectPaymentMethodBottomSheet.newInstance(info.paymentTypes).apply {
            listener = object : SelectPaymentMethodBottomSheet.PaymentMethodListener {
                override fun onPaymentMethodSelected(method: PaymentMethod) {
                    this@CheckoutFragment.viewModel.selectPaymentMethod(
                        info,
                        method,
                        costItem
                    )
                }
            }
        }.show(parentFragmentManager, null)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = CheckoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key throws `IllegalArgumentException` and a value of the wrong type throws
        // `IllegalStateException`; `newInstance` supplies both keys.
        info = requireArguments().run {
            if (!containsKey(INFO_ITEM_KEY)) {
                throw IllegalArgumentException("Bundle has no key $INFO_ITEM_KEY")
            }
            get(INFO_ITEM_KEY) as? CheckoutInfo
                ?: throw IllegalStateException("Wrong type found in Bundle for key $INFO_ITEM_KEY")
        }

        costItem = requireArguments().run {
            if (!containsKey(COST_ITEM_KEY)) {
                throw IllegalArgumentException("Bundle has no key $COST_ITEM_KEY")
            }
            get(COST_ITEM_KEY) as? BrivoFenCostItem
                ?: throw IllegalStateException("Wrong type found in Bundle for key $COST_ITEM_KEY")
        }

        with(binding) {
            toolbar.setTitle(info.title)
            submitBookingBtn.setText(getStringFromResourceWrapper(R.string.book_now))
            submitBookingBtn.setOnClickListener {
                viewModel.bookSpace(
                    info,
                    costItem
                )
            }
        }
        // Starts loading the items, which come back through `handleState`; this runs after both
        // fields are set, because the view model receives them.
        viewModel.showCheckout(info, costItem)
    }

    companion object {

        @JvmStatic
        fun newInstance(info: CheckoutInfo, costItem: BrivoFenCostItem) = CheckoutFragment().apply {
            // Both values are stored under the file-level keys that `onViewCreated` reads back.
            arguments = bundleOf(INFO_ITEM_KEY to info, COST_ITEM_KEY to costItem)
        }
    }
}

private const val INFO_ITEM_KEY = "info_item"
private const val COST_ITEM_KEY = "cost_item"
