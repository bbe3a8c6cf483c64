/*
 * Builds the list of payment options shown to the user and tracks which one is selected. Setting
 * paymentTypes rebuilds the pay-later and on-arrival entries. When card payment is allowed, it
 * then calls loadCards, which fetches cards in a coroutine and puts them, or an add-card entry, at
 * the top of the list. Every click handler stores the choice in selectedMethod, then calls
 * refreshItems, which recomputes each entry's isSelected flag and posts Success. selectedMethod
 * and onArrivalSubtitle are read when the entries are built, so set them before paymentTypes.
 */
package com.dalteza.fusionapplication.feature.payment.selectpayment

import adapter.ItemBinder
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.Resource
import app.payment.adapter.AddCardAdapterItem
import app.payment.adapter.CardAdapterItem
import app.payment.adapter.PayLaterAdapterItem
import app.payment.adapter.PayOnArrivalAdapterItem
import app.text.deliverOnce
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod.CardMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod.PayLaterMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentMethod.PayOnArrivalMethod
import com.dalteza.fusionapplication.feature.payment.selectpayment.model.PaymentType
import com.london.fenchurch.R
import kotlinx.coroutines.launch

class SelectPaymentMethodViewModel(
        private val paymentRepository: PaymentRepository,
        private val resources: ResourceProvider,
        private val sharedPreferences: AppPreferences,
) : ViewModel() {
    /**
     * Working list shared by the setter, loadCards and refreshItems. It is cleared by the setter,
     * trimmed and extended by loadCards, and replaced by a new list in refreshItems.
     */
    private var items = mutableListOf<ItemBinder<*>>()
    private val _uiState = MutableLiveData<Resource<List<ItemBinder<*>>>>()
    val uiState: LiveData<Resource<List<ItemBinder<*>>>>
        get() = _uiState

    // Adds the pay-later / on-arrival items and loads the cards when card payment is allowed.
    var paymentTypes: List<PaymentType> = emptyList()
        set(value) {
            // The field is assigned first because the checks below read paymentTypes back through
            // its getter.
            field = value
            // Dropping all entries, cards included, means setting the same types twice does not
            // duplicate them.
            items.clear()
            if (paymentTypes.contains(PaymentType.LATER)) {
                items += PayLaterAdapterItem(
                        isSelected = selectedMethod == PayLaterMethod,
                        onClicked = {
                            selectedMethod = PayLaterMethod
                            refreshItems()
                        },
                )
            }

            if (paymentTypes.contains(PaymentType.ON_ARRIVAL)) {
                items += PayOnArrivalAdapterItem(
                        onArrivalLabel = onArrivalSubtitle,
                        isSelected = selectedMethod == PayOnArrivalMethod,
                        onClicked = {
                            selectedMethod = PayOnArrivalMethod
                            refreshItems()
                        },
                )
            }

            // With CARD, the options built so far are shown as Loading data. For example, [LATER,
            // CARD] emits Loading with one pay-later entry.
            _uiState.value = when {
                paymentTypes.contains(PaymentType.CARD) -> Resource.Loading(items)
                else -> Resource.Success(items)
            }
            if (paymentTypes.contains(PaymentType.CARD)) {
                loadCards()
            }
        }
    /**
     * Assigning this directly does not update the list. Only the click handlers and loadCards
     * follow it with refreshItems.
     */
    var selectedMethod: PaymentMethod? = null
    var onArrivalSubtitle: String? = null
    private var savedCardId: String? = null
    /** Set back to null once delivered, so a sheet rebuilt later is not sent the same tap again. */
    private val _cardsUpdateEvent = MutableLiveData<Unit?>()
    val cardsUpdateEvent: LiveData<Unit?>
        get() = _cardsUpdateEvent

    fun loadCards() {
        // Removes any add-card entry and all card entries so that a reload does not stack
        // duplicates above the other options.
        items.firstOrNull { it is AddCardAdapterItem }?.let { items -= it }
        items.removeAll(CardMethodFilter)
        // This Loading carries no items, unlike the one posted by the setter.
        _uiState.value = Resource.Loading()
        // Read before the fetch so that the preselection and toCardItem's isDefault both compare
        // against the same id.
        savedCardId = sharedPreferences.getCardId()
        viewModelScope.launch {
            when (val paymentCards = paymentRepository.getCurrentTenancy()) {
                is Failure -> {
                    // On failure the list still gets an add-card entry, and refreshItems posts
                    // Success, not an error.
                    items.add(0, AddCardAdapterItem { _cardsUpdateEvent.deliverOnce(Unit) })
                    refreshItems()
                }

                is Success -> {
                    if (paymentCards.value.isNotEmpty()) {
                        // Preselect the saved card when nothing is selected yet.
                        if (selectedMethod == null) {
                            // Only runs when nothing is selected yet, so a choice the user already
                            // made survives a reload.
                            val savedCard = paymentCards.value.find { it.cardId == savedCardId }
                            if (savedCard != null) {
                                selectedMethod = CardMethod(
                                        savedCard.cardId,
                                        savedCard.last4,
                                        savedCard.brand
                                )
                            }
                        }

                        // Inserting at index 0 keeps the repository's order and places cards above
                        // the other options. With two cards and LATER, the list becomes [card1,
                        // card2, payLater].
                        items.addAll(0, paymentCards.value.map { toCardItem(it) })
                    } else {
                        items.add(0, AddCardAdapterItem { _cardsUpdateEvent.deliverOnce(Unit) })
                    }
                    refreshItems()
                }
            }
        }
    }

    /**
     * Maps one card to a list row. The last-four and expiry text come from formatted string
     * resources.
     */
    private fun toCardItem(card: CardModel): CardAdapterItem {
        return CardAdapterItem(
                itemId = card.cardId,
                brand = card.brand,
                last4 = resources.getFormattedString(R.string.payment_card_brand_and_number, card.last4),
                expDate = resources.getFormattedString(R.string.payment_card_expiry, card.expMonth, card.expYear),
                isDefault = card.cardId == savedCardId,
                isSelected = card.cardId == selectedMethod?.id,
                onCardClicked = {
                    selectedMethod = CardMethod(
                            id = it,
                            last4 = card.last4,
                            brand = card.brand,
                    )
                    refreshItems()
                },
        )
    }

    private fun refreshItems() {
        // Mapping builds a new list, so the list posted earlier is not modified by this step.
        items = items.map { item ->
            when (item) {
                is CardAdapterItem -> item.copy(
                        isSelected = item.itemKey == selectedMethod?.id,
                )

                is PayLaterAdapterItem -> item.copy(
                        isSelected = selectedMethod == PayLaterMethod,
                )

                is PayOnArrivalAdapterItem -> item.copy(
                        isSelected = selectedMethod == PayOnArrivalMethod,
                )

                else -> item
            }
        }.toMutableList()
        // Always posts Success, ending any Loading state set by the setter or by loadCards.
        _uiState.value = Resource.Success(items)
    }

    /**
     * A single shared instance is passed to removeAll to strip every card entry.
     */
    private object CardMethodFilter : (ItemBinder<*>) -> Boolean {
        override fun invoke(item: ItemBinder<*>): Boolean = item is CardAdapterItem
    }
}
