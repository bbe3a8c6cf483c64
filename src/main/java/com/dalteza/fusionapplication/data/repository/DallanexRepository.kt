package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.request.dallanex.ValidatePINRequest
import com.dalteza.fusionapplication.data.model.response.dallanex.GetPinResponse
import com.dalteza.fusionapplication.data.model.response.dallanex.ValidatePINResponse
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class DallanexRepository : BaseRequest() {

    /**
     * Always sends setting "dallanex" with value "false", because callers have no way to pass
     * another value.
     */
    fun updateUserSetting(listener: ResponseCallback<*>) {
        val requestPayload = HashMap<String, String>()
        requestPayload["setting"] = "dallanex"
        requestPayload["value"] = "false"
        // No query params go into the URL here. The setting and value travel only through
        // setParams.
        val requestUrl = buildRequestUrl(
            null, "updateUserSetting", listener
        )
        val paramMap = toParamMap(buildPayload(requestPayload, "updateUserSetting", listener))
        val responseType: Type = object : TypeToken<ServerResponseModel<Any>>() {}.type
        RequestClient<Any?>()
            .configure(1, requestUrl)
            .setParams(paramMap)
            .get("updateUserSetting", responseType, listener)
    }

    /**
     * The purpose=dallanex map is used twice: it goes into the request URL and, through
     * buildPayload, into the params.
     */
    fun getDallanexPin(listener: ResponseCallback<*>) {
        val requestParams = HashMap<String, String>()
        requestParams["purpose"] = "dallanex"
        val requestUrl = buildRequestUrl(
            requestParams, "getPin", listener
        )
        val paramMap = toParamMap(buildPayload(requestParams, "getPin", listener))
        val responseType: Type = object : TypeToken<ServerResponseModel<GetPinResponse>>() {}.type
        RequestClient<Any?>()
            .configure(0, requestUrl)
            .setParams(paramMap)
            .get("getPin", responseType, listener)
    }

    /**
     * Builds the same purpose=dallanex map as getDallanexPin and adds the entered pin. Both the URL
     * and the params are built from that map.
     */
    fun validateDallanexPin(pinRequest: ValidatePINRequest, listener: ResponseCallback<*>) {
        val requestParams = HashMap<String, String>()
        requestParams["purpose"] = "dallanex"
        requestParams["pin"] = pinRequest.pin
        val requestUrl = buildRequestUrl(
            requestParams, "validatePin", listener
        )
        val paramMap = toParamMap(buildPayload(requestParams, "validatePin", listener))
        val responseType: Type = object : TypeToken<ServerResponseModel<ValidatePINResponse>>() {}.type
        RequestClient<Any?>()
            .configure(1, requestUrl)
            .setParams(paramMap)
            .get("validatePin", responseType, listener)
    }

    companion object

}
