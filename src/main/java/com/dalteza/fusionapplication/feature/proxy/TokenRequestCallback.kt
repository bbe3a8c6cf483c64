/*
 * Adapts ProxySDK's token callback for sign-in with a token to two lambdas, passing failures
 * through unchanged and ignoring the token, which may be null.
 */
package com.dalteza.fusionapplication.feature.proxy

import co.rallaro.sdk.api.Token
import co.rallaro.sdk.api.http.ApiCallback

class TokenRequestCallback(
    private val onSuccess: () -> Unit,
    private val onError: (Throwable) -> Unit
) : ApiCallback<Token> {
    override fun onFailure(exception: Throwable) {
        onError(exception)
    }

    override fun onSuccess(token: Token?) {
        onSuccess()
    }
}
