/*
 * Looks up the access status for a scanned code and publishes the outcome as a Resource<String>
 * through the read-only result LiveData. Each scan starts a coroutine in viewModelScope, so a
 * pending lookup ends when the ViewModel is cleared.
 */
package com.dalteza.fusionapplication.feature.qrscanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.ErrorResponse
import app.network.Resource
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.feature.mobileaccess.MobileAccessApi
import kotlinx.coroutines.launch

class QrScannerViewModel(private val repository: MobileAccessApi) : ViewModel() {

    private val mutableResult = MutableLiveData<Resource<String>>()
    val result: LiveData<Resource<String>>
        get() = mutableResult

    fun onScanSuccess(contents: String) {
        viewModelScope.launch {
            // A Failure carries the message of its ErrorResponse reason, and a Success publishes
            // the returned value's toString text.
            mutableResult.value = when (val response = repository.fetchAccessStatus(contents)) {
                is Failure -> Resource.Failure(Throwable((response.reason as ErrorResponse).message))
                is Success -> Resource.Success(response.value.toString())
            }
        }
    }
}
