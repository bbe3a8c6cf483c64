package com.dalteza.fusionapplication.utility.analytics

import com.dalteza.fusionapplication.data.ResponseCallback
import app.network.ErrorResponse
import timber.log.Timber

/**
 * Callback used by analytics for both success and error. Here
 * currently we are just logging the messages.
 */
class ErrorLoggingCallback internal constructor() : ResponseCallback<Any?> {

    /**
     * Overridden method to log the response received from analytics.
     *
     * @param errorResponse Error received from the analytics call.
     */
    override fun onError(errorResponse: ErrorResponse) {
        Timber.d(AnalyticsTracker.TAG + " #### onError: " + errorResponse.message)
    }

    /**
     * Overridden method to log the response received from analytics.
     *
     * @param response Response object sent with the success response.
     */
    override fun onSuccess(response: Any?) {
        Timber.d(AnalyticsTracker.TAG + " #### onSuccess: $response")
    }

}
