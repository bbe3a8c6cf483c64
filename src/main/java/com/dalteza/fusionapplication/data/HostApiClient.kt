/*
 * Sends one named action to the server through the Retrofit service and turns the JSON reply into
 * a Success or Failure. The action name and any extra data travel together in one payload: as a
 * JSON string for GET, or as a JsonObject for POST. The reply body is decoded with Gson into a
 * ServerResponseModel of the caller's type, and its status fields decide the result. Any exception
 * along the way becomes a parse-error Failure, so callers never see a thrown exception.
 */
package com.dalteza.fusionapplication.data

import com.dalteza.fusionapplication.data.repository.HostApiService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.lang.reflect.Type
import app.network.ErrorResponse
import retrofit2.Retrofit
import app.text.hasText

class HostApiClient(private val gson: Gson, private val retrofit: Retrofit) : HostApi {

    /**
     * Puts the action into the POST body; if data already has an "action" key, the added property
     * replaces it, while the GET branch lets data's own "action" override instead.
     */
    private fun buildPayload(action: String, data: Map<String, Any?>?): JsonObject {
        return if (data.isNullOrEmpty()) {
            gson.toJsonTree(mapOf("action" to action)).asJsonObject
        } else {
            gson.toJsonTree(data).asJsonObject.apply {
                addProperty("action", action)
            }
        }
    }

    override suspend fun <T> request(
        action: String, type: Type, data: Map<String, Any?>?, requestType: HostApi.RequestType
    ): Result<T> {
        return try {
            FirebaseCrashlytics.getInstance().log("api call: $action")
            val service = retrofit.create(HostApiService::class.java)
            // Both branches send the action inside the payload rather than as a separate
            // parameter.
            val response = when (requestType) {
                HostApi.RequestType.GET -> {
                    val allData = mutableMapOf<String, Any?>(
                        "action" to action
                    )
                    data?.let { allData.putAll(it) }
                    val allDataJson = gson.toJson(allData)
                    service.get(allDataJson)
                }
                HostApi.RequestType.POST -> {
                    val allDataJson = buildPayload(action, data)
                    service.post(allDataJson)
                }
            }
            // A null body becomes a parse Failure; a body that is not a JsonObject fails the cast
            // and reaches the catch below.
            val responseJson = response.body() as JsonObject? ?: return Failure(
                ErrorResponse(ErrorType.ERROR_PARSE.numVal, "Invalid server response")
            )

            // Now convert the JSON to our responseModel to see what happened on the server
            val serverResponse = gson.fromJson(responseJson.toString(), type) as ServerResponseModel<T>

            // Checks run in order, and "error" must match exactly while "success" ignores case.
            // For example, status "error", statusCode 0, errorMessage "x" and message "y" skips
            // the first branch and gives Failure(-1, "y").
            when {
                serverResponse.status == "error" && serverResponse.statusCode > 0 && serverResponse.errorMessage.hasText() -> {
                    return Failure(
                        ErrorResponse(
                            serverResponse.statusCode, serverResponse.errorMessage
                        )
                    )
                }
                serverResponse.status == "error" && serverResponse.message.hasText() -> {
                    return Failure(
                        ErrorResponse(
                        -1,
                        serverResponse.message
                    ))
                }
                serverResponse.status.hasText() && serverResponse.status.equals("success", true) -> {
                    return Success(serverResponse.data)
                }
                else -> return Failure(
                    ErrorResponse(
                        serverResponse.statusCode,
                        serverResponse.errorMessage ?: serverResponse.message
                    )
                )
            }
        } catch (e: Exception) {
            // Network, cast and Gson failures all end up here with the parse error code.
            return Failure(ErrorResponse(ErrorType.ERROR_PARSE.numVal, e.localizedMessage))
        }
    }

}
