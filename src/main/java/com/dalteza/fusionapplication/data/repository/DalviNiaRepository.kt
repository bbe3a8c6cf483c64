/*
 * The class implements the generic ScanLocationApi for loading bays, so its method names don't
 * match the server actions. createEntry requests a slot, fetchAll lists the bays, fetchById
 * cancels a request and fetchCurrent lists the user's requests. Each call gives HostApi an action
 * name and a TypeToken for the reply's data, plus a parameter map and POST where needed.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.dalvinia.BayRequest
import com.dalteza.fusionapplication.data.model.response.dalvinia.DalviNiaResponse
import com.dalteza.fusionapplication.data.model.response.dalvinia.MyBayRequestsResponse
import com.google.gson.reflect.TypeToken

/**
 * Loading bays: the list, requesting a slot, the user's requests and cancelling one. Each call
 * returns the reply's data as Success, or the ErrorResponse as Failure.
 */
class DalviNiaRepository(private val api: HostApi) : ScanLocationApi {

    /**
     * Every argument goes under its own key. time may be null and is passed as it is, and the
     * reply's data is read as a BayRequest.
     */
    override suspend fun createEntry(
        departmentId: Int,
        buildingId: Int,
        floor: String,
        shop: String,
        date: String,
        company: String,
        vehicle: String,
        registration: String,
        time: String?,
        comments: String
    ): Result<Any?> = api.request<BayRequest>(
        "requestLoadingBay", object : TypeToken<ServerResponseModel<BayRequest>>() {}.type, mapOf(
            "department_id" to departmentId,
            "building_id" to buildingId,
            "floor" to floor,
            "shop" to shop,
            "date" to date,
            "company" to company,
            "vehicle" to vehicle,
            "registration" to registration,
            "time" to time,
            "comments" to comments
        ), HostApi.RequestType.POST
    )

    /**
     * No parameters or request type are passed, so HostApi's defaults apply. The anonymous
     * TypeToken keeps the List element type that erasure would drop, so each entry reads as a
     * DalviNiaResponse.
     */
    override suspend fun fetchAll(): Result<Any?> = api.request<List<DalviNiaResponse>>(
        "getLoadingBays", object : TypeToken<ServerResponseModel<List<DalviNiaResponse>>>() {}.type
    )

    /** Cancels the request with this id. */
    override suspend fun fetchById(locationId: Int): Result<Any?> = api.request<BayRequest>(
        "cancelBayRequest", object : TypeToken<ServerResponseModel<BayRequest>>() {}.type,
        mapOf("id" to locationId), HostApi.RequestType.POST
    )

    override suspend fun fetchCurrent(): Result<Any?> = api.request<MyBayRequestsResponse>(
        "getMyBayRequests", object : TypeToken<ServerResponseModel<MyBayRequestsResponse>>() {}.type
    )
}
