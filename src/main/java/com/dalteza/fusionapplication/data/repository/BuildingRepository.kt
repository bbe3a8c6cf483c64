/*
 * Sends building, theme, role and e-mail validation requests through RequestClient. Each URL comes
 * from buildRequestUrl, and each reply is read as a Gson JsonObject. An adapter
 * (BuildingDataListener, ThemeListener, AuthResponseListener or an inline callback) parses the raw
 * reply into a model before the caller's callback sees it. No state is kept between calls, so the
 * methods can be called in any order.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.model.AuthModel
import com.dalteza.fusionapplication.data.model.BuildingDataModel
import com.dalteza.fusionapplication.data.model.ThemeModel
import com.dalteza.fusionapplication.managers.ApiResponseParser
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.network.ErrorResponse

import org.json.JSONObject

import java.lang.reflect.Type

class BuildingRepository : BaseRequest() {

    fun fetchBuildingData(buildingId: String, listener: ResponseCallback<BuildingDataModel>) {
        val params = mapOf(
            "buildingid" to buildingId
        )
        // The endpoint name given here is repeated as the first argument of getRaw. Both must
        // change together.
        val requestUrl = buildRequestUrl(params, "getBuildingData", listener)
        val responseType: Type = object : TypeToken<JsonObject>() {}.type
        RequestClient<Any?>()
            .configure(0, requestUrl)
            .getRaw(
                "getBuildingData",
                responseType,
                BuildingDataListener(listener)
            )
    }

    fun fetchClientTheme(buildingId: String, listener: ResponseCallback<ThemeModel>) {
        val params = mapOf(
            "buildingid" to buildingId,
            "clientid" to AppConsts.secondaryUrl
        )
        val requestUrl = buildRequestUrl(params, "getClientTheme", listener)
        val responseType: Type = object : TypeToken<JsonObject>() {}.type
        RequestClient<Any?>()
            .configure(0, requestUrl)
            .getRaw(
                "getClientTheme",
                responseType,
                ThemeListener(listener)
            )
    }

    fun fetchUserRoles(listener: ResponseCallback<AuthModel>) {
        // An empty parameter map is passed, so the endpoint name alone selects this request.
        val requestUrl = buildRequestUrl(emptyMap<String, Any>(), "getUserRoles", listener)
        // Gson reads the reply as its own JsonObject (it cannot fill an org.json JSONObject)
        val responseType: Type = object : TypeToken<JsonObject>() {}.type
        RequestClient<Any?>()
            .configure(0, requestUrl)
            .getRaw(
                "getUserRoles",
                responseType,
                AuthResponseListener(listener)
            )
    }

    /**
     * The user's e-mail validation status for the caller alone: ApiManager.requestAuth posts it to
     * AuthObservable, where every main screen still open takes it.
     */
    fun fetchEmailValidationStatus(listener: ResponseCallback<AuthModel>) {
        val requestUrl = buildRequestUrl(emptyMap<String, Any>(), "getEmailValidationStatus", listener)
        val responseType: Type = object : TypeToken<JsonObject>() {}.type
        RequestClient<Any?>()
            .configure(0, requestUrl)
            .getRaw("getEmailValidationStatus", responseType, object : ResponseCallback<Any?> {
                // data.toString() turns the JsonObject back into JSON text for
                // parseEmailValidation. A null reply becomes the string "null".
                override fun onSuccess(data: Any?) = listener.onSuccess(ApiResponseParser.parseEmailValidation(data.toString()))

                // Errors reach the caller's listener unchanged, with no parsing step.
                override fun onError(error: ErrorResponse) = listener.onError(error)
            })
    }

    companion object

}
