/*
 * Confirms an order through the ordering repository and exposes the result as LiveData of Resource
 * holding the order id. confirmOrder posts Loading, then gives the repository a callback. That
 * callback posts Failure with the error message, or Success with the order id that was passed in.
 */
package com.dalteza.fusionapplication.feature.ordering.orderconfirmation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.repository.OrderingRepository

class OrderConfirmationViewModel(
    private val repository: OrderingRepository
) : ViewModel() {

    private var _state = MutableLiveData<Resource<String>>()

    val state: LiveData<Resource<String>>
        get() = _state

    fun confirmOrder(orderId: String) {
        _state.value = Resource.Loading()

        repository.confirmOrder(
            orderId,
            object : ResponseCallback<Any?> {

                override fun onError(errorResponse: ErrorResponse) {
                    _state.value = Resource.Failure(Throwable(errorResponse.message))
                }

                // Response data is ignored; the caller's orderId is echoed back as the success
                // value.
                override fun onSuccess(data: Any?) {
                    _state.value = Resource.Success(orderId)
                }
            }
        )
    }
}
