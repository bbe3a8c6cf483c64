/*
 * Implements SuspendingLoader by making the proxyIsUser call through the injected HostApi. It
 * passes a TypeToken-built response type and returns the Result that request gives back.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.proxy.IsProxyUserResponse
import com.google.gson.reflect.TypeToken

class ProxyRepository(private val api: HostApi) : BaseRequest(), SuspendingLoader {

    class IsProxyUserType : TypeToken<ServerResponseModel<IsProxyUserResponse?>?>()

    /**
     * The result carries the parsed IsProxyUserResponse or the error.
     */
    override suspend fun load(): Result<IsProxyUserResponse> {
        /**
         * The full type includes the nullable ServerResponseModel wrapper, which the type argument
         * IsProxyUserResponse alone does not describe.
         */
        val dataType = IsProxyUserType().type
        // the remaining request arguments keep their defaults
        return api.request<IsProxyUserResponse>("proxyIsUser", dataType)
    }

    companion object
}
