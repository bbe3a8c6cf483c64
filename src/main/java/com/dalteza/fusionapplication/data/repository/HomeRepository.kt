/*
 * Requests the home data: fetchHome builds a URL for the getHomeV3 action from an empty parameter
 * map, then sends a RequestClient call typed as ServerResponseModel of HomeModel and passes the
 * result to the listener.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.feature.home.model.HomeModel
import com.google.gson.reflect.TypeToken

class HomeRepository : BaseRequest() {
    companion object

    fun fetchHome(listener: ResponseCallback<*>) {
        val url = buildRequestUrl(emptyMap<String, Any>(), "getHomeV3", listener)
        RequestClient<Any?>()
            .configure(0, url)
            .get("getHomeV3", object : TypeToken<ServerResponseModel<HomeModel>>() {}.type, listener)
    }
}
