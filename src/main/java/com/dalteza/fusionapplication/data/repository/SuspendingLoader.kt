package com.dalteza.fusionapplication.data.repository

/**
 * Loads one result in a coroutine: the Result of a HostApi request. Java sees load(Continuation),
 * which returns the result or the coroutine suspension marker.
 */
interface SuspendingLoader {
    suspend fun load(): Any?
}
