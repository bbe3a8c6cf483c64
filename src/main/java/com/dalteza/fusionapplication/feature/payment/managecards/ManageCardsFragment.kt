/*
 * Shows the user's saved payment cards either for choosing one or for managing them, depending on
 * the CardEditMode passed in its arguments. The view model drives the screen: the fragment asks it
 * to load cards for the current mode, then renders loading, list or empty state from its
 * card-state stream. A select result from the view model, or a card added in any mode other than
 * EDIT, is posted as a "selected_card" fragment result with the card id and last four digits, and
 * the screen goes back. An edit result opens a card options sheet, whose default and delete
 * callbacks return to the view model.
 */
package com.dalteza.fusionapplication.feature.payment.managecards

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import app.binding.ManageCardsBinding
import app.network.Resource
import app.text.ViewUtils
import adapter.ItemBinder
import com.dalteza.fusionapplication.common.base.CbreFragment
import com.dalteza.fusionapplication.customview.EmptyStateView
import com.dalteza.fusionapplication.customview.SpacingItemDecoration
import com.dalteza.fusionapplication.feature.payment.addcard.AddCardSheet
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode
import com.dalteza.fusionapplication.utility.analytics.AnalyticsTracker
import com.dalteza.fusionapplication.utility.analytics.model.ScreenName
import dagger.hilt.android.AndroidEntryPoint
import timber.log.Timber

@AndroidEntryPoint
class ManageCardsFragment : Hilt_ManageCardsFragment(), CardOptionsSheet.Listener {

    private var _binding: ManageCardsBinding? = null
    /**
     * Only usable between onCreateView and onDestroyView; outside that window the !! operator
     * throws because _binding is null.
     */
    private val binding get() = _binding!!

    private val viewModel by viewModels<ManageCardsViewModel>()

    /**
     * Stays SELECT when the fragment has no arguments; onCreate overwrites it with the mode stored
     * by newInstance.
     */
    private var cardEditMode = CardEditMode.SELECT

    // region Lifecycle Methods
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If the bundle has no entry under this key, getSerializable yields null and the cast
            // to the non-null CardEditMode throws.
            cardEditMode = it.getSerializable(ARGUMENT_MODE) as CardEditMode
        }
        // Registered in onCreate with the fragment as owner, so each observer is added once per
        // fragment instance rather than again on every view recreation.
        viewModel.getCardsState.observe(this) {
            handleData(it)
        }
        viewModel.getSelectResult.observe(this) {
            // The result key and the "card_id" and "last_4" bundle keys must match what the
            // listening caller reads.
            setFragmentResult(
                "selected_card",
                bundleOf("card_id" to it.cardId, "last_4" to it.cardNum)
            )
            onBackPressed()
        }
        viewModel.getEditResult.observe(this) {
            openCardOptions(it.cardId, it.cardNum, it.isDefault)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ManageCardsBinding.inflate(inflater)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on each view creation, so coming back to this fragment from the back stack reloads
        // the list.
        viewModel.loadCards(cardEditMode)
        AnalyticsTracker.trackScreen(requireContext(), ScreenName.F_B_MANAGE_CARDS.key)
        binding.cardsListView.addItemDecoration(SpacingItemDecoration())
        binding.emptyStateView.setEmptyStateListener(object : EmptyStateView.ClickListener {
            override fun onClick() = addNewCard()
        })
        binding.addCardBtn.setOnClickListener { addNewCard() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
    // endregion Lifecycle Methods

    // region Private Methods
    private fun addNewCard() {
        val sheet = AddCardSheet.newInstance()
        // The third callback value is ignored. In EDIT mode the new card only refreshes the list;
        // in any other mode it becomes the selection, just like a select result.
        sheet.listener = { cardId, last4, _ ->
            when (cardEditMode) {
                CardEditMode.EDIT -> viewModel.loadCards(cardEditMode)
                else -> {
                    setFragmentResult(
                        "selected_card",
                        bundleOf("card_id" to cardId, "last_4" to last4)
                    )
                    onBackPressed()
                }
            }
        }
        sheet.show(parentFragmentManager, null)
    }

    /**
     * A failure is logged and hides the loading indicator; the other views are left as they were.
     */
    private fun handleData(resource: Resource<List<ItemBinder<*>>>) {
        when (resource) {
            is Resource.Success -> displayCards(resource.data)
            is Resource.Loading -> showLoading()
            is Resource.Failure -> {
                hideLoading()
                Timber.e(resource.throwable)
            }
        }
    }

    private fun displayCards(itemBinders: List<ItemBinder<*>>) {
        hideLoading()
        binding.apply {
            ViewUtils.setItems(cardsListView, itemBinders)
            // With zero binders the list is gone, the empty state shows and the add button is
            // hidden, leaving the empty state's own click as the way to add a card; with three
            // binders the list and button show and the empty state is gone.
            cardsListView.visibility = if (itemBinders.isNotEmpty()) View.VISIBLE else View.GONE
            emptyStateView.visibility = if (itemBinders.isEmpty()) View.VISIBLE else View.GONE
            addCardBtn.visibility = if (itemBinders.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    private fun openCardOptions(cardId: String, cardNum: String, isDefault: Boolean) {
        CardOptionsSheet.newInstance(cardId, cardNum, isDefault).apply {
            // The fragment itself receives onMakeDefault and onDelete from the sheet.
            setListener(this@ManageCardsFragment)
            show(this@ManageCardsFragment.parentFragmentManager, null)
        }
    }
    // endregion Private Methods

    // region Implemented Methods
    override fun onMakeDefault(cardId: String) {
        viewModel.markDefault(cardId)
    }

    override fun onDelete(cardId: String) {
        viewModel.deleteCard(cardId)
    }
    // endregion Implemented Methods

    // region Companion Object
    companion object {
        private const val ARGUMENT_MODE = "mode"

        @JvmStatic
        fun newInstance(cardEditMode: CardEditMode) = ManageCardsFragment().apply {
            // The mode is stored as a Serializable so it survives fragment recreation and is read
            // back in onCreate.
            arguments = bundleOf(ARGUMENT_MODE to cardEditMode)
        }
    }
    // endregion Companion Object
}
