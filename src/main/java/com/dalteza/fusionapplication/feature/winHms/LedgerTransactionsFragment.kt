/*
 * Shows a member's ledger: the balance, the membership ID, and the transactions grouped by date,
 * or an empty-state message when there are none. newInstance passes a WinHmsLedgerResponse as a
 * parcelable argument. onViewCreated hands it, with the building data, to
 * LedgerTransactionsViewModel.load and then copies the view model's formatted fields into the
 * views. Bottom navigation is hidden while this screen shows and made visible again on back or
 * when leaving through the add-funds button.
 */
package com.dalteza.fusionapplication.feature.winHms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.ViewModelProvider
import app.binding.LedgerTransactionsBinding
import com.dalteza.fusionapplication.common.MainActivity
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.customview.CbreToolbar
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.london.fenchurch.R
import app.text.addDecoration
import app.text.setItems

class LedgerTransactionsFragment : CbreFragment() {
    companion object {
        /**
         * This is the only place the response argument is supplied; onViewCreated force-unwraps
         * it, so a fragment created any other way crashes there.
         */
        fun newInstance(data: WinHmsLedgerResponse) =
            LedgerTransactionsFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(AppConsts.COMMON_API_KEYS.DATA.key, data)
                }
            }
    }

    private lateinit var binding: LedgerTransactionsBinding
    private lateinit var viewModel: LedgerTransactionsViewModel

    /**
     * Restores the bottom navigation hidden in onViewCreated; it does nothing when the host is not
     * MainActivity.
     */
    private fun requestBottomNavigation() {
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.setBottomNavigationVisibility(View.VISIBLE)
        }
    }

    /** Titles the toolbar that CbreFragment.onViewCreated found and wired for back. */
    private fun CbreToolbar.setUp() {
        setTitle(getStringFromResourceWrapper(R.string.my_ledger))
    }

    override fun onBackPressed(): Boolean {
        requestBottomNavigation()
        return super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is scoped to this fragment, so it outlives view recreation; load still
        // runs on every onViewCreated and overwrites its fields.
        viewModel = ViewModelProvider(this)[LedgerTransactionsViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = LedgerTransactionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data = requireArguments()
            .getParcelable<WinHmsLedgerResponse>(AppConsts.COMMON_API_KEYS.DATA.key)!!
        // This must run before any viewModel field is read below, because those fields are
        // lateinit and throw if read before load.
        viewModel.load(
            data,
            cbreConfig.buildingData,
            resources,
            requireContext(),
        )
        cbreToolbar.setUp()
        val activity = requireActivity()
        if (activity is MainActivity) {
            activity.setBottomNavigationVisibility(View.GONE)
        }
        binding.addFundsButton.setOnClickListener {
            val mainActivity = requireActivity()
            if (mainActivity is MainActivity) {
                requestBottomNavigation()
                // The top-up service id is turned into text by concatenation, so 42 becomes "42".
                mainActivity.startConciergeFragment("", "" + viewModel.topupServiceId)
            }
        }
        // balance and membership ID
        binding.apply {
            balanceLabel.text = viewModel.balanceLabel
            // This uses the same format string as the rows in the view model, but with an empty
            // sign slot instead of "+" or "-"; trim strips any whitespace left at the edges.
            balanceText.text = getStringFromResourceWrapper(
                R.string.my_ledger_balance,
                "",
                viewModel.getCurrencySymbol(),
                viewModel.balance,
            ).trim()
            membershipIdText.text = viewModel.membershipId
        }
        // The view model stores -1 when the response has no duration, so only a positive value
        // such as 30 produces explanatory text; 0 or -1 passes null as the content.
        val duration = viewModel.ledgerDurationInDays.takeIf { it > 0 }
        binding.transactionsEmptyMessage.setContent(
            AppCompatResources.getDrawable(requireContext(), R.drawable.ic_cart_warning),
            getStringFromResourceWrapper(R.string.my_ledger_transaction_empty_header),
            duration?.let {
                getStringFromResourceWrapper(R.string.my_ledger_transaction_empty_content, it)
            },
            null,
            false,
            null,
        )
        val ledgerList = viewModel.items
        // Exactly one of the list and the empty message ends up visible; the decoration puts the
        // spacing_12 dimension between the list items.
        if (ledgerList.isNotEmpty()) {
            binding.transactions.apply {
                val spacing = resources.getDimension(R.dimen.spacing_12).toInt()
                val itemDecoration = SpacingItemDecoration(spacing, true)
                addDecoration(itemDecoration)
                setItems(ledgerList)
                visibility = View.VISIBLE
            }
            binding.transactionsEmptyMessage.visibility = View.GONE
        } else {
            binding.apply {
                transactions.visibility = View.GONE
                transactionsEmptyMessage.visibility = View.VISIBLE
            }
        }
    }
}
