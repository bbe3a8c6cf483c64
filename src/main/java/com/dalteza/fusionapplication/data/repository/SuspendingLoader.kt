/*
 * Lets a caller await one typed result without depending on the class that fetches it.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.model.response.proxy.IsProxyUserResponse

/**
 * Loads one result in a coroutine: whether the user is a Proxy user (ProxyRepository). Java sees
 * load(Continuation), which returns the result or the coroutine suspension marker.
 */
interface SuspendingLoader {
    suspend fun load(): Result<IsProxyUserResponse>
}
