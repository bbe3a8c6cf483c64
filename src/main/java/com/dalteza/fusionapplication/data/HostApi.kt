/*
 * Callers pass the reflect Type to decode into, since T is erased at run time; data defaults to
 * none and the request to GET.
 */
package com.dalteza.fusionapplication.data

import java.lang.reflect.Type

/**
 * The suspend transport of the view models: sends one action with its data to the server and
 * returns the envelope's data as Success, or an ErrorResponse as Failure. HostApiClient is the
 * implementation.
 */
interface HostApi {
    enum class RequestType { GET, POST }

    suspend fun <T> request(
        action: String,
        type: Type,
        data: Map<String, Any?>? = null,
        requestType: RequestType = RequestType.GET
    ): Result<T>
}
