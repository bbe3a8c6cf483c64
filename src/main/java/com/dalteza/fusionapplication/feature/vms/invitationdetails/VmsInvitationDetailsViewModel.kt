/*
 * Holds the cancellation state for the invitation details screen. cancelInvite sets Loading
 * synchronously, then calls the repository inside viewModelScope. It publishes Success carrying
 * the response id, or Failure wrapping the error response's message.
 */
package com.dalteza.fusionapplication.feature.vms.invitationdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.vms.RequestSuccessResponse
import com.dalteza.fusionapplication.data.repository.SyncRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.network.ErrorResponse
import app.network.Resource

@HiltViewModel
class VmsInvitationDetailsViewModel @Inject constructor(
    private val repository: SyncRepository,
) : ViewModel() {
    /**
     * The mutable LiveData stays private, and observers get it only through the read-only resource
     * property.
     */
    private val mutableResource = MutableLiveData<Resource<String>>()
    val resource: LiveData<Resource<String>> get() = mutableResource

    fun cancelInvite(id: Int) {
        // Loading is set before the coroutine starts, so the observer sees it first. setValue must
        // run on the main thread, which viewModelScope's main dispatcher also provides for the
        // later updates.
        mutableResource.value = Resource.Loading()
        viewModelScope.launch {
            // A Success result is cast to RequestSuccessResponse and its id is published. A
            // Failure reason is cast to ErrorResponse and its message is wrapped in a new
            // Throwable.
            when (val result = repository.fetchItem(id)) {
                is Success<*> -> {
                    val responseId = (result.value as RequestSuccessResponse).id
                    mutableResource.value = Resource.Success(responseId)
                }

                is Failure -> mutableResource.value = Resource.Failure(Throwable((result.reason as ErrorResponse).message))
            }
        }
    }
}
