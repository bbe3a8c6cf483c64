package com.dalteza.fusionapplication.feature.mobileaccess.troubleregistering

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.Resource
import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.feature.mobileaccess.MobileAccessApi
import kotlinx.coroutines.launch

class MobileAccessTroubleRegisteringViewModel(
    val repository: MobileAccessApi
) : ViewModel() {

    private var _state = MutableLiveData<Resource<Unit>>()

    val state: LiveData<Resource<Unit>>
        get() = _state

    fun submitDetails(
        message: String,
        errorCode: String?,
        errorMessage: String?,
        proxyId: String?
    ) {
        // Loading is published before the coroutine starts, so observers see it even when the
        // report returns at once.
        _state.value = Resource.Loading()
        viewModelScope.launch {
            val outcome = repository.submitTroubleReport(
                message,
                errorCode,
                errorMessage,
                proxyId
            )

            // A failure keeps only the reason's message, wrapped in a new Throwable. Success
            // carries Unit because the screen needs no result data.
            _state.value = when (outcome) {
                is Failure -> Resource.Failure(Throwable((outcome.reason as ErrorResponse).message))
                is Success -> Resource.Success(Unit)
            }
        }
    }
}
