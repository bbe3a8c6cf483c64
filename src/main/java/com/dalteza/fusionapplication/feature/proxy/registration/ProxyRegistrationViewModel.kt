/*
 * Holds the registration state and performs the request: register() publishes Loading, then
 * ProxyManager's failure or success callback replaces it with Failure or Success.
 */
package com.dalteza.fusionapplication.feature.proxy.registration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.network.Resource
import com.dalteza.fusionapplication.common.base.ResourceProvider
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ProxyRegistrationViewModel @Inject constructor(
    private val user: UserModel,
    resources: ResourceProvider
) : ViewModel() {

    private var _state = MutableLiveData<Resource<Unit>>()
    val state: LiveData<Resource<Unit>>
        get() = _state

    fun register() {
        // Assigning value requires the main thread, so ProxyManager's callbacks must run there
        // too; Loading is set before the request so observers show progress at once.
        _state.value = Resource.Loading()

        ProxyManager.requestVerificationEmail(
            user.emailAddress,
            { _state.value = Resource.Failure(it) },
            {
                _state.value = Resource.Success(Unit)
            }
        )
    }
}
