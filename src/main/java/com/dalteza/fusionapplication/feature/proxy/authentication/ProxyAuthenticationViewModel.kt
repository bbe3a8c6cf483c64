/*
 * Holds the PIN submission state observed by the fragment and runs each submission through
 * ProxyManager using the injected user's email address. Each submitPin call publishes Loading
 * first, then whichever callback fires publishes Success or a Failure carrying the error.
 */
package com.dalteza.fusionapplication.feature.proxy.authentication

import androidx.hilt.lifecycle.ViewModelInject
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dalteza.fusionapplication.data.model.UserModel
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import app.network.Resource

class ProxyAuthenticationViewModel @ViewModelInject constructor(
        private val user: UserModel,
) : ViewModel() {

    private val state = MutableLiveData<Resource<Unit>>()

    fun getState(): LiveData<Resource<Unit>> = state

    fun submitPin(input: String) {
        // Set synchronously, so observers show loading before any result arrives. Setting
        // LiveData.value must happen on the main thread, which also applies to both callbacks.
        state.value = Resource.Loading()
        ProxyManager.authenticateWithPin(
                email = user.emailAddress,
                pin = input,
                onError = { error -> state.value = Resource.Failure(error) },
                onSuccess = { state.value = Resource.Success(Unit) },
        )
    }

}
