package com.dalteza.fusionapplication.feature.payment.addcard

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.payments.ConfirmPaymentMethodResponse
import com.dalteza.fusionapplication.data.model.response.payments.SetupPaymentResponse
import com.dalteza.fusionapplication.data.repository.PaymentRepository
import kotlinx.coroutines.launch

class AddCardViewModel(
    private val paymentRepository: PaymentRepository
) : ViewModel() {

    /**
     * Both calls write to this one LiveData, so a later call replaces the earlier result;
     * observers tell the results apart by payload type: SetupDetails or CardDetails.
     */
    private val state = MutableLiveData<Resource>()

    fun createPaymentMethod() {
        // Loading is set before the coroutine starts, so observers see it before any result
        // arrives.
        state.value = Resource.Loading()
        viewModelScope.launch {
            paymentRepository.getTenancyList().let { result ->
                state.value = when (result) {
                    is Failure -> Resource.Failure(AddCardError.GenericError((result.reason as ErrorResponse).message))
                    is Success -> {
                        val paymentSetup = result.value as SetupPaymentResponse
                        // A null provider is reported as UnknownPaymentProvider, and
                        // providerDetails is then never read.
                        if (paymentSetup.provider == null) Resource.Failure(AddCardError.UnknownPaymentProvider)
                        else Resource.Success(
                            SetupDetails(
                                paymentSetup.providerDetails.secret,
                                paymentSetup.providerDetails.key,
                                paymentSetup.id
                            )
                        )
                    }
                }
            }
        }
    }

    fun confirmPaymentMethod(setupId: Int) {
        state.value = Resource.Loading()
        viewModelScope.launch {
            paymentRepository.getTenancy(setupId).let { result ->
                state.value = when (result) {
                    is Failure -> Resource.Failure(AddCardError.GenericError((result.reason as ErrorResponse).message))
                    is Success -> {
                        val invalidCard = (result.value as ConfirmPaymentMethodResponse).card.isInvalid
                        // An invalid card becomes a GenericError with a null message, unlike
                        // server failures, which carry their own message.
                        if (invalidCard) Resource.Failure(AddCardError.GenericError(null))
                        else Resource.Success(
                            CardDetails(
                                (result.value as ConfirmPaymentMethodResponse).card.details
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Only the read-only type is exposed, so only this ViewModel sets the state.
     */
    fun getState(): LiveData<Resource> {
        return state
    }

    sealed class PaymentSetup
    sealed class AddCardError(override val message: String?): Throwable(message) {
        data class GenericError(override val message: String?): AddCardError(message)
        /**
         * Carries no message.
         */
        object UnknownPaymentProvider: AddCardError(null)
    }
}
