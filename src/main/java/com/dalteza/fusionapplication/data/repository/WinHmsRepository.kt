/*
 * Requests the WinHMS ledger for one building through the generic integration endpoint. The reply
 * is read as a ServerResponseModel<WinHmsLedgerResponse> and handed to the caller's listener.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.winHms.WinHmsLedgerResponse
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class WinHmsRepository : BaseRequest() {

    fun fetchLedger(listener: ResponseCallback<*>, buildingId: String) {
        val requestParams = HashMap<String, String>()
        requestParams["integration"] = WIN_HMS_INTEGRATION
        requestParams["targetid"] = buildingId
        requestParams["handler"] = LEDGER_HANDLER
        // The endpoint is always "integration". The integration, targetid and handler params pick
        // the WinHMS system, the building and its getLedger handler.
        val endpoint = INTEGRATION_KEY
        val requestUrl = buildRequestUrl(
            requestParams, endpoint, listener
        )
        val responseType: Type = object : TypeToken<ServerResponseModel<WinHmsLedgerResponse>>() {}.type
        RequestClient<Any?>()
            .configure(1, requestUrl)
            .get(endpoint, responseType, listener)
    }

    companion object {
        private val INTEGRATION_KEY = "integration"
        private val WIN_HMS_INTEGRATION = "WinHMS"
        private val LEDGER_HANDLER = "getLedger"
    }

}
