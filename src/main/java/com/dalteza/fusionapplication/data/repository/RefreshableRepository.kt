/*
 * Declares one refresh in two styles, so callback-based presenters and coroutine-based callers can
 * share the same implementation.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Result

/**
 * requestRefresh reports back through a callback. awaitRefresh is the suspend form of the
 * same refresh.
 */
interface RefreshableRepository {
    fun requestRefresh(responseCallback: ResponseCallback<*>)
    suspend fun awaitRefresh(): Result<Any?>
}
