/*
 * Sends a PIN to the repository for validation and passes the outcome to one registered listener.
 * validatePin builds the request and hands the repository a callback that reports either an error
 * message or the valid flag. setCallbackListener has to be called first, because every result goes
 * through a null-safe call and is dropped while no listener is set.
 */
package app.dallanex.pin2

import app.network.ErrorResponse
import com.dalteza.fusionapplication.common.base.BaseInteractor
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.request.dallanex.ValidatePINRequest
import com.dalteza.fusionapplication.data.model.response.dallanex.ValidatePINResponse
import com.dalteza.fusionapplication.data.repository.DallanexRepository

class DallanexPinInteractor(private val dallanexRepository: DallanexRepository) : BaseInteractor() {

    private var callbackListener: PinResultListener? = null

    fun setCallbackListener(callbackListener: PinResultListener) {
        this.callbackListener = callbackListener
    }

    fun validatePin(pin: String) {
        val request = ValidatePINRequest(
            pin
        )
        dallanexRepository.validateDallanexPin(request, object : ResponseCallback<Any?> {
            override fun onError(errorResponse: ErrorResponse) {
                // If the error has a null message, this returns early, and the listener hears
                // nothing.
                callbackListener?.onError(errorResponse.message ?: return)
            }

            override fun onSuccess(data: Any?) {
                // The success payload is cast to a nullable ValidatePINResponse, so a payload of
                // any other non-null type throws ClassCastException here.
                handleValidationResponse(data as ValidatePINResponse?)
            }

            fun handleValidationResponse(response: ValidatePINResponse?) {
                // A null response or a null valid field returns without calling the listener.
                callbackListener?.onPinVerified(response?.valid ?: return)
            }
        })
    }
}
