/*
 * Decides whether the current user is a proxy user and, if so, authenticates them with the token
 * the repository returns. checkUser loads the user record on viewModelScope and passes a usable
 * token to tryAuthenticate. tryAuthenticate retries only on UnknownHostException. Every outcome is
 * written to _state, which the fragment observes.
 */
package com.dalteza.fusionapplication.feature.proxy.checkuser

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.network.Resource
import com.dalteza.fusionapplication.data.Failure
import com.dalteza.fusionapplication.data.Success
import com.dalteza.fusionapplication.data.model.response.proxy.IsProxyUserResponse
import com.dalteza.fusionapplication.data.repository.SuspendingLoader
import com.dalteza.fusionapplication.feature.proxy.ProxyManager
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.UnknownHostException
import javax.inject.Inject

@HiltViewModel
class ProxyCheckUserViewModel @Inject constructor(
    val repository: SuspendingLoader
) : ViewModel() {

    private val _state = MutableLiveData<Resource<AuthState>>()
    val state: LiveData<Resource<AuthState>> get() = _state

    /**
     * Only ever incremented, so it counts authentication attempts over this ViewModel's whole
     * life.
     */
    private var retryCount = 0

    /**
     * Attempts authentication with retries. Three UnknownHostExceptions in a row go like this:
     * attempt 1 (count 1) waits 1 s, attempt 2 waits 2 s, attempt 3 waits 3 s, then count 3 fails
     * the guard and the "multiple times" failure is posted.
     */
    private fun tryAuthenticate(token: String) {
        if (retryCount < 3) {
            retryCount++
            ProxyManager.authenticateWithToken(
                token,
                {
                    when (it) {
                        // Host not reachable yet: retry with a delay growing per attempt
                        is UnknownHostException -> {
                            viewModelScope.launch {
                                delay(retryCount * 1000L)
                                tryAuthenticate(token)
                            }
                        }
                        else -> {
                            // Any other error ends the process at once, with no retry.
                            _state.value =
                                Resource.Failure(Throwable("Failed to authenticate Proxy using the token"))
                        }
                    }
                },
                {
                    _state.value = Resource.Success(ProxyCheckUserPrimaryState)
                }
            )
        } else {
            _state.value =
                Resource.Failure(Throwable("Failed to authenticate Proxy using the token multiple times"))
        }

    }

    fun checkUser() {
        // Loading is posted synchronously before the load starts, so observers see it first.
        _state.value = Resource.Loading()
        viewModelScope.launch {
            when (val isProxyUser = repository.load()) {
                is Success<IsProxyUserResponse> -> {
                    val response = isProxyUser.value
                    // With isUser and a non-blank token, authentication runs. With isUser and a
                    // blank token, the result is the secondary state. Without isUser, the result
                    // is a failure with no throwable.
                    if (response.isUser && response.token.isNotBlank()) {
                        tryAuthenticate(response.token)
                    } else {
                        _state.value = if (response.isUser) {
                            Resource.Success(ProxyCheckUserSecondaryState)
                        } else {
                            Resource.Failure()
                        }
                    }
                }
                is Failure -> {
                    // Only the reason's message is kept; the original exception type and stack are
                    // dropped.
                    _state.value = Resource.Failure(Throwable(isProxyUser.reason.message))

                }
            }
        }
    }

    sealed class AuthState
}

object ProxyCheckUserPrimaryState : ProxyCheckUserViewModel.AuthState()

object ProxyCheckUserSecondaryState : ProxyCheckUserViewModel.AuthState()
