package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.payments.ConfirmPaymentMethodResponse
import com.dalteza.fusionapplication.data.model.response.payments.SetupPaymentResponse
import com.dalteza.fusionapplication.feature.payment.CardModel
import com.google.gson.reflect.TypeToken

/**
 * The user's payment cards. The suspend calls go through HostApi (the view models' coroutines);
 * loadTenancyChange is the callback form for presenters. The member names are those of TenancyApi,
 * which the view models call: getTenancyList starts a card set-up, getTenancy confirms it,
 * getCurrentTenancy lists the cards, setTenancy deletes one.
 */
class PaymentRepository(private val api: HostApi) : BaseRequest() {

    private class CardsType : TypeToken<ServerResponseModel<ArrayList<CardModel>>>()

    suspend fun getTenancyList(): Result =
        api.request<SetupPaymentResponse>(
            "setupPaymentMethod",
            object : TypeToken<ServerResponseModel<SetupPaymentResponse>>() {}.type,
            requestType = HostApi.RequestType.POST
        )

    suspend fun getTenancy(setupId: Int): Result =
        api.request<ConfirmPaymentMethodResponse>(
            "confirmPaymentMethod",
            object : TypeToken<ServerResponseModel<ConfirmPaymentMethodResponse>>() {}.type,
            mapOf("setup_id" to setupId),
            HostApi.RequestType.POST
        )

    suspend fun getCurrentTenancy(): Result =
        api.request<ArrayList<CardModel>>(CARDS, CardsType().type)

    /** Deletes the card; the result holds the cards left. */
    suspend fun setTenancy(cardId: String): Result =
        api.request<ArrayList<CardModel>>("deleteCard", CardsType().type, mapOf("card_id" to cardId), HostApi.RequestType.POST)

    fun loadTenancyChange(responseCallback: ResponseCallback<*>) {
        val url = buildRequestUrl(null, CARDS, responseCallback)
        RequestClient<ArrayList<CardModel>>().configure(0, url)
            .setParams(toParamMap(buildPayload(null, CARDS, responseCallback)))
            .get(CARDS, CardsType().type, responseCallback)
    }

    private companion object {
        const val CARDS = "get_stripe_cards"
    }
}
