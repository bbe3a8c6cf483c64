/*
 * Pairs two callback operations, which start and stop, with two suspend operations: one fetches an
 * item by id and one submits a request built from dates, times, attendees and location ids.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.model.response.vms.RequestSuccessResponse

/**
 * startSync and stopSync report through the callback; fetchItem and submitRequest are suspend
 * calls that return the reply as Success or Failure.
 */
interface SyncRepository {
    fun startSync(responseCallback: ResponseCallback<*>)
    fun stopSync(responseCallback: ResponseCallback<*>)
    suspend fun fetchItem(itemId: Int): Result<Any?>
    /**
     * Dates and times arrive as separate strings; attendees are untyped, while locations are
     * integer ids.
     */
    suspend fun submitRequest(
        recurrence: String,
        arrivalDate: String,
        arrivalTime: String,
        expiryDate: String,
        expiryTime: String,
        attendees: List<Any>,
        locationIds: List<Int>
    ): Result<RequestSuccessResponse>
}
