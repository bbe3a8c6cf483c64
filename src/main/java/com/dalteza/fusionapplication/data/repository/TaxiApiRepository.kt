/*
 * Implements RefreshableRepository for the getTaxiStands action in both styles. The callback form
 * expects the stands wrapped in CBREList inside the envelope, while the suspend form reads them as
 * a plain List. The two paths therefore parse the same action's reply with different data shapes.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.CBREList
import com.dalteza.fusionapplication.data.model.response.taxi.TaxiDataModel
import com.google.gson.reflect.TypeToken

/**
 * The taxi stands of the building (getTaxiStands): through the listener for the map screen, as a
 * suspend call for the list screen.
 */
class TaxiApiRepository(private val api: HostApi) : BaseRequest(), RefreshableRepository {

    /**
     * Builds the URL through BaseRequest with no extra parameters and hands the parsed reply to
     * responseCallback.
     */
    override fun requestRefresh(responseCallback: ResponseCallback<*>) {
        val requestUrl = buildRequestUrl(null, ACTION, responseCallback)
        RequestClient<Any?>().configure(0, requestUrl)
            .get(ACTION, object : TypeToken<ServerResponseModel<CBREList<TaxiDataModel>>>() {}.type, responseCallback)
    }

    /**
     * The typed list result is returned as Result<Any?>, widening it to match the interface.
     */
    override suspend fun awaitRefresh(): Result<Any?> = api.request<List<TaxiDataModel>>(
        ACTION, object : TypeToken<ServerResponseModel<List<TaxiDataModel>>>() {}.type
    )

    companion object {
        private const val ACTION = "getTaxiStands"
    }
}
