/*
 * Fetches the order price for a chosen tip and publishes the formatted total as a Resource through
 * getPriceResult, and separately picks the payment card whose id goes into that price request.
 * requestOrderPrice sets Loading at once and passes the tip id to the debounce helper, which
 * decides when makeGetOrderPriceCall sends the CheckoutSession data to the ordering repository.
 * The cardId field links the two paths: loadCards writes it and the price call reads it, so a
 * price requested before loadCards succeeds is sent with an empty card id.
 */
package com.dalteza.fusionapplication.feature.ordering.tipping

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.ordering.mapper.CheckoutSession
import app.text.debounceInput
import app.network.ErrorResponse
import app.network.Resource

import com.dalteza.fusionapplication.common.base.AppPreferences
import com.dalteza.fusionapplication.common.base.ResourceProviderImpl
import com.dalteza.fusionapplication.data.PaymentType
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.response.ordering.OrderPriceDetails
import com.dalteza.fusionapplication.data.repository.OrderingRepository
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.london.fenchurch.R

class OrderTippingViewModel(
    private val orderingRepository: OrderingRepository,
    private val paymentRepository: PaymentRepository,
    private val sharedPrefWrapper: AppPreferences,
    private val resourceWrapper: ResourceProviderImpl
) : ViewModel() {
    /**
     * Set from prices.tip.value on each non-null price response; stays 0 until one arrives.
     */
    var tipAmount: Float = 0.0f

    private val priceResult = MutableLiveData<Resource<String>>()
    val getPriceResult: LiveData<Resource<String>>
        get() = priceResult
    /**
     * Empty until loadCards finds a card; an empty card list or a failed load leaves the old value
     * in place.
     */
    private var cardId : String = ""

    // Uses the debounce helper's default wait time
    private val orderPriceDebouncer = debounceInput(coroutineScope = viewModelScope, function = ::makeGetOrderPriceCall)

    fun requestOrderPrice(selectedTipId: Int) {
        // Loading is published before the debounce wait, so the UI reacts to every tip change even
        // when the call itself runs later.
        priceResult.value = Resource.Loading()
        orderPriceDebouncer(selectedTipId)
    }

    private fun makeGetOrderPriceCall(selectedTipId: Int) {
        // A missing vendor sends an empty vendorId, and a vendor with no payment types sends
        // PaymentType.INVALID_TYPE.
        orderingRepository.getOrderPrice(
            cardId = cardId,
            vendorId = CheckoutSession.selectedVendor?.details?.vendorID ?: "",
            cartProducts = CheckoutSession.cartProducts,
            orderNote = CheckoutSession.orderNote,
            purchaseOrderNumber = CheckoutSession.purchaseOrderNumber,
            tokenPercentage = CheckoutSession.tipPercent,
            tableNumber = CheckoutSession.tableNumber,
            selectedTipAmount = selectedTipId,
            paymentType = CheckoutSession.selectedVendor?.details?.paymentTypes?.firstOrNull() ?: PaymentType.INVALID_TYPE,
            responseCallback = object : ResponseCallback<Any?> {
                override fun onSuccess(data: Any?) {
                    fun handleOrderPrice(prices: OrderPriceDetails?) {
                        // A null body returns without touching priceResult, so observers keep
                        // seeing Loading.
                        if (prices == null) return

                        tipAmount = prices.tip.value

                        // The tip suffix depends on tip.amount, not on tip.value: with amount 0
                        // the text is only the total, and with amount above 0 it is the total
                        // followed by R.string.ordering_tip filled with the formatted tip.
                        val formattedPrice = "${prices.total.formatted}${
                            if (prices.tip.amount > 0f)
                                resourceWrapper.getFormattedString(
                                    R.string.ordering_tip,
                                    prices.tip.formatted
                                )
                            else ""
                        }"

                        priceResult.value = Resource.Success(formattedPrice)
                    }

                    // data must be an OrderPriceDetails or null; any other type fails the cast
                    // inside the callback.
                    val cartAmount = data as OrderPriceDetails?
                    handleOrderPrice(cartAmount)
                }

                override fun onError(errorResponse: ErrorResponse) {
                    // Only the error message is kept, wrapped in a new Throwable.
                    priceResult.value = Resource.Failure(Throwable(errorResponse.message))
                }
            }
        )
    }

    /**
     * Selection order: stored card id matched case-insensitively, then the first card. If a stored
     * id matches nothing, the first card is used and its id is written back to preferences. When
     * no id is stored, the first card is chosen at the earlier branch and nothing is saved.
     */
    fun loadCards() {
        paymentRepository.loadTenancyChange(object : ResponseCallback<Any?> {
            override fun onSuccess(data: Any?) {
                fun handleCards(cards: List<CardModel>?) {
                    if (cards == null) return

                    val selectedCardId = sharedPrefWrapper.cardId

                    val selectedCard = if (!selectedCardId.isNullOrEmpty() && cards.isNotEmpty()) {
                        cards.find { selectedCardId.equals(it.cardId, true) }
                    } else if (cards.isNotEmpty()) {
                        cards.first()
                    } else {
                        null
                    }

                    val card = selectedCard ?: cards.firstOrNull()?.also {
                        sharedPrefWrapper.cardId = cards.first().cardId
                    }

                    card?.let {
                        cardId = it.cardId
                    }
                }
                // Unchecked cast; the repository callback is typed Any?, so the list type is
                // assumed here.
                val cards = data as List<CardModel>?
                handleCards(cards)
            }

            override fun onError(errorResponse: ErrorResponse) {
                // Card loading errors are ignored
            }
        })
    }
}
