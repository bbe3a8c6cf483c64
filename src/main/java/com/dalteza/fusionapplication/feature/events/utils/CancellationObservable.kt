/*
 * Holds one nullable cancellation response in ViewModel-scoped LiveData, which callers read,
 * observe or set.
 */
package com.dalteza.fusionapplication.feature.events.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse

class CancellationObservable : ViewModel() {
    private val responseData = MutableLiveData<EventCancellationResponse?>()

    fun getResponseData(): MutableLiveData<EventCancellationResponse?> {
        return responseData
    }

    fun setResponseData(
        network: EventCancellationResponse?
    ) {
        // LiveData requires this assignment on the main thread; null is delivered to observers
        // like any response.
        responseData.value = network
    }
}
