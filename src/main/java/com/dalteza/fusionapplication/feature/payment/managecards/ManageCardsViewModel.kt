/*
 * Drives a card-management screen by loading the user's cards from PaymentRepository, turning each
 * CardModel into a CardAdapterItem and publishing the list as a Resource through LiveData.
 * loadCards must run first, because it sets cardEditMode, which item building, deleteCard and
 * every card tap read. The default card id is kept in AppPreferences and shared by all paths:
 * loading, deleteCard, markDefault and taps in SELECT mode. The in-memory cards list mirrors the
 * last published Success list so that markDefault can update flags without refetching.
 */
package com.dalteza.fusionapplication.feature.payment.managecards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.creditcard.CardAdapterItem
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.dalteza.fusionapplication.feature.payment.managecards.model.CardEditMode
import com.london.fenchurch.R
import kotlinx.coroutines.launch

class ManageCardsViewModel(
    private val resources: ResourceProvider,
    private val sharedPreferences: AppPreferences,
    private val paymentRepository: PaymentRepository
) : ViewModel() {

    /**
     * The public getters expose only read-only LiveData, so the screen cannot post values itself.
     */
    val getCardsState: LiveData<Resource<List<CardAdapterItem>>> get() = cardsState
    val getSelectResult: LiveData<CardDetails> get() = selectResult
    val getEditResult: LiveData<CardDetails> get() = editResult

    private var cards = mutableListOf<CardAdapterItem>()
    private val cardsState = MutableLiveData<Resource<List<CardAdapterItem>>>()
    private val selectResult = MutableLiveData<CardDetails>()
    private val editResult = MutableLiveData<CardDetails>()
    /**
     * Reading this before loadCards has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var cardEditMode: CardEditMode

    /**
     * isDefault is true only when the ids match; for example, with selectedId "a", card "a" is
     * marked default and card "b" is not. A null selectedId marks no card. The click lambda
     * captures the card's id and last4 for applySelection.
     */
    private fun buildCardItem(card: CardModel, selectedId: String?, mode: CardEditMode) =
        CardAdapterItem(
            itemId = card.cardId,
            brand = card.brand,
            last4 = resources.getFormattedString(R.string.payment_card_brand_and_number, card.last4),
            expDate = resources.getFormattedString(R.string.payment_card_expiry, card.expMonth, card.expYear),
            isDefault = card.cardId == selectedId,
            isEditable = mode == CardEditMode.EDIT,
            onCardClicked = { applySelection(card.cardId, card.last4) }
        )

    /**
     * Applies a card selection to the appropriate result LiveData based on [cardEditMode]:
     * in [CardEditMode.EDIT] mode, sets editResult with isDefault reflecting whether
     * the tapped card matches the currently stored default;
     * in [CardEditMode.SELECT] mode, unconditionally stores the card as the new default and
     * sets selectResult.
     */
    private fun applySelection(cardId: String, cardNum: String) {
        when (cardEditMode) {
            CardEditMode.EDIT ->
                editResult.value = CardDetails(
                    cardId = cardId,
                    cardNum = cardNum,
                    isDefault = cardId == sharedPreferences.getCardId()
                )
            CardEditMode.SELECT -> {
                sharedPreferences.setCardId(cardId)
                selectResult.value = CardDetails(cardId = cardId, cardNum = cardNum, isDefault = true)
            }
        }
    }

    /**
     * If the list holds exactly one card, marks it as the default
     * in the shared preferences.
     */
    private fun selectIfSingle(list: List<CardModel>) {
        if (list.size == 1) {
            sharedPreferences.setCardId(list.single().cardId)
        }
    }

    fun deleteCard(cardId: String) {
        // Loading is posted synchronously so the screen reacts before the coroutine suspends.
        cardsState.value = Resource.Loading()
        viewModelScope.launch {
            // A Failure carries only the reason's message into a new Throwable, so the original
            // cause is not kept.
            cardsState.value = when (val result = paymentRepository.setTenancy(cardId)) {
                is Failure -> Resource.Failure(Throwable(result.reason.message))
                is Success -> {
                    val updatedCards = result.value
                    // This must come before reading the stored id: a one-card result is stored
                    // first, so the card then shows as default.
                    selectIfSingle(updatedCards)
                    val defaultCardId = sharedPreferences.getCardId()
                    // Uses the cardEditMode that is current when the result arrives.
                    cards = updatedCards.map { buildCardItem(it, defaultCardId, cardEditMode) }.toMutableList()
                    Resource.Success(cards)
                }
            }
        }
    }

    fun loadCards(cardEditMode: CardEditMode) {
        this.cardEditMode = cardEditMode
        // The mode is stored before loading starts, so items built from the response get the
        // matching isEditable flag.
        cardsState.value = Resource.Loading()
        paymentRepository.loadTenancyChange(object : ResponseCallback<Any?> {
            override fun onSuccess(response: Any?) {
                // The response is cast to a nullable list, so a null response is allowed and
                // becomes an empty list below.
                handleCards(response as List<CardModel>?)
            }

            override fun onError(response: ErrorResponse) {
                cardsState.value = Resource.Failure(Throwable(response.message))
            }

            private fun handleCards(cards: List<CardModel>?) {
                when (cards) {
                    // A null list is published as an empty Success, not as a Failure.
                    null -> cardsState.value = Resource.Success(emptyList())
                    else -> {
                        selectIfSingle(cards)
                        val defaultCardId = sharedPreferences.getCardId()
                        // The qualified name is needed because the parameter named cards shadows
                        // the ViewModel's field.
                        this@ManageCardsViewModel.cards = cards.map {
                            buildCardItem(it, defaultCardId, cardEditMode)
                        }.toMutableList()
                        cardsState.value = Resource.Success(this@ManageCardsViewModel.cards)
                    }
                }
            }
        })
    }

    /**
     * Marks the card identified by [cardId] as the default, persists the selection
     * to the preferences, and rebuilds the card list on the existing LiveData.
     *
     * @param cardId The [CardAdapterItem.itemKey] of the card to mark as default.
     */
    fun markDefault(cardId: String) {
        sharedPreferences.setCardId(cardId)
        // Every card's flag is recomputed, so at most the card with a matching key stays default
        // and any previous default is cleared.
        cards = cards.map { it.copy(isDefault = it.itemKey == cardId) }.toMutableList()
        cardsState.value = Resource.Success(cards)
    }

    /**
     * Payload for both selectResult and editResult. In SELECT mode isDefault is always true.
     */
    data class CardDetails(val cardId: String, val cardNum: String, val isDefault: Boolean)
}
