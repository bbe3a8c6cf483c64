/*
 * Adapts a ResponseCallback<AuthModel> to receive raw server data. On success it turns the data
 * into JSON, parses it into an AuthModel and sends it to the delegate's onSuccess or onError
 * depending on its status field. Transport errors pass to the delegate unchanged.
 */
package com.dalteza.fusionapplication.data.repository

import app.network.ErrorResponse
import com.dalteza.fusionapplication.data.ErrorType
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.managers.ApiResponseParser
import org.json.JSONObject

class AuthResponseListener(private val delegate: ResponseCallback<AuthModel>) : ResponseCallback<Any?> {

    override fun onSuccess(data: Any?) {
        // Null data gives a null JSONObject, which parseResponse reports as a parse error.
        // Non-null data is turned into a string first, so a value whose toString is not JSON text
        // makes the JSONObject constructor throw.
        parseResponse(data?.let { JSONObject(it.toString()) })
    }

    override fun onError(errorResponse: ErrorResponse) {
        delegate.onError(errorResponse)
    }

    fun parseResponse(response: JSONObject?) {
        if (response == null) {
            delegate.onError(ErrorResponse(ErrorType.ERROR_PARSE.numVal, "Invalid server response"))
            return
        }
        val authResponse: AuthModel = ApiResponseParser.parseAuth(response.toString())
        // A parsed body with status "error" counts as a failure even though the request succeeded.
        // It reaches the delegate with code -1 and the server's message.
        if (authResponse.status == "error") {
            val errorResponse: ErrorResponse =
                ErrorResponse(-1, authResponse.message)
            delegate.onError(errorResponse)
        } else {
            delegate.onSuccess(authResponse)
        }
    }
}
