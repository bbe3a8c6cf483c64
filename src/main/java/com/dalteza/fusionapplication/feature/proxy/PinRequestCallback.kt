/*
 * Adapts ProxySDK's token callback for the PIN sign-in to two lambdas, turning a failure whose
 * message is "invalid_grant" into ProxyManager.InvalidPin.
 */
package com.dalteza.fusionapplication.feature.proxy

import co.rallaro.sdk.api.Token
import co.rallaro.sdk.api.http.ApiCallback

class PinRequestCallback(
    private val onError: (Throwable) -> Unit,
    private val onSuccess: () -> Unit
) : ApiCallback<Token> {
    override fun onFailure(e: Throwable?) {
        onError(
            when (e?.message) {
                "invalid_grant" -> ProxyManager.InvalidPin
                else -> e ?: Throwable()
            }
        )
    }

    override fun onSuccess(o: Token) {
        onSuccess()
    }
}
