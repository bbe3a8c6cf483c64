package com.dalteza.fusionapplication.feature.mobileaccess

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.google.gson.reflect.TypeToken

class MobileAccessRepository(
    val hostApi: HostApi
) : BaseRequest(), MobileAccessApi {
    companion object {}

    /**
     * The token is the only payload field. A null token is still put into the map here rather than
     * being rejected.
     */
    override suspend fun fetchAccessStatus(jwt: String?): Result {
        return hostApi.request<Any>(
            action = "gallagherSpacesOpenDoor",
            type = object : TypeToken<ServerResponseModel<Any>>() {}.type,
            data = mapOf("jwt" to jwt),
            requestType = HostApi.RequestType.POST
        )
    }

    override suspend fun submitTroubleReport(
        comment: String?,
        errorCode: String?,
        errorMessage: String?,
        proxyId: String?
    ): Result {
        // The proxy card id is only sent when one was entered
        val idArray = mutableMapOf<String, String?>()
        // A null or blank id is left out, so id_array is sent as an empty map rather than omitted.
        if (!proxyId.isNullOrBlank()) {
            idArray["Proxy ID"] = proxyId
        }
        val requestBody = mapOf(
            "comment" to comment,
            "error_code" to errorCode,
            "error_message" to errorMessage,
            "id_array" to idArray
        )

        return hostApi.request<Any>(
            action = "requestBuildingAccessHelp",
            type = object : TypeToken<ServerResponseModel<Any>>() {}.type,
            data = requestBody,
            requestType = HostApi.RequestType.POST
        )
    }
}
