/*
 * Turns a raw reply into a ThemeModel for the wrapped callback. The reply is parsed with
 * ApiResponseParser.parseTheme, using the application context from AppContextHolder. A null reply
 * becomes a parse error, and a parsed status of "error" becomes code -1 with the parsed message.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.common.base.AppContextHolder
import com.dalteza.fusionapplication.data.ErrorType
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.managers.ApiResponseParser
import com.google.gson.JsonObject
import app.network.ErrorResponse

class ThemeListener(private val listener: ResponseCallback<ThemeModel>) : ResponseCallback<Any?> {
    override fun onError(errorResponse: ErrorResponse) {
        listener.onError(errorResponse)
    }

    override fun onSuccess(`object`: Any?) {
        handleResponse(`object` as JsonObject?)
    }

    fun handleResponse(responseCallback: JsonObject?) {
        if (responseCallback == null) {
            listener.onError(
                ErrorResponse(
                    ErrorType.ERROR_PARSE.numVal,
                    "Invalid server response"
                )
            )
            return
        }

        // The context is looked up when the reply arrives, so AppContextHolder must already hold
        // one by then.
        val tenantModel = ApiResponseParser.parseTheme(
            responseCallback.toString(),
            AppContextHolder.getInstance().context
        )

        if (tenantModel.status == "error") {
            listener.onError(ErrorResponse(-1, tenantModel.message))
            return
        }
        listener.onSuccess(tenantModel)

    }
}
