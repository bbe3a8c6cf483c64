/*
 * Turns a raw reply into a BuildingDataModel for the wrapped callback. onSuccess casts the reply
 * to a Gson JsonObject, and handleResponse parses its JSON text with
 * ApiResponseParser.parseBuildingData. Transport errors, a null reply and a parsed status of
 * "error" all go to the wrapped onError.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.ErrorType
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.managers.ApiResponseParser
import com.google.gson.JsonObject
import app.network.ErrorResponse

class BuildingDataListener(private val listener: ResponseCallback<BuildingDataModel>) : ResponseCallback<Any?> {
    override fun onError(errorResponse: ErrorResponse) {
        listener.onError(errorResponse)
    }

    override fun onSuccess(`object`: Any?) {
        // A null reply passes the cast, but any non-null value that is not a JsonObject throws
        // ClassCastException.
        handleResponse(`object` as JsonObject?)
    }

    fun handleResponse(response: JsonObject?) {
        if (response == null) {
            listener.onError(
                ErrorResponse(
                    ErrorType.ERROR_PARSE.numVal,
                    "Invalid server response"
                )
            )
            return
        }

        val tenantModel = ApiResponseParser.parseBuildingData(response.toString())

        // A status of "error" is reported with code -1 and the parsed message, not with the
        // parse-error code.
        if (tenantModel.status == "error") {
            listener.onError(ErrorResponse(-1, tenantModel.message))
            return
        }
        listener.onSuccess(tenantModel)
    }
}
