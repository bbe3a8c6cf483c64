/*
 * Declares the mobile access feature's two suspend calls, each returning a Result: fetching the
 * access status and sending a trouble report.
 */
package com.dalteza.fusionapplication.feature.mobileaccess

import com.dalteza.fusionapplication.data.Result

interface MobileAccessApi {
    /**
     * Suspend-style calls: each one completes through the continuation it is given.
     */
    suspend fun fetchAccessStatus(jwt: String?): Result<Any>

    suspend fun submitTroubleReport(
        comment: String?,
        errorCode: String?,
        errorMessage: String?,
        proxyId: String?
    ): Result<Any>
}
