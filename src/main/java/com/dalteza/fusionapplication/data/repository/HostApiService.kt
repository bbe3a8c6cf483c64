/*
 * Both calls return Response, so a caller reads the status code and body itself; with this return
 * type Retrofit does not throw on an error status.
 */
package com.dalteza.fusionapplication.data.repository

import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Retrofit paths of HostApiClient, relative to the base URL: the same api.php that the Volley
 * requests use, with the JSON payload as the query parameter (GET) or form field (POST) "payload".
 */
interface HostApiService {
    @GET("api.php")
    suspend fun get(@Query("payload") json: String): Response<JsonObject>

    @FormUrlEncoded
    @POST("api.php")
    suspend fun post(@Field("payload") payload: JsonObject): Response<JsonObject>
}
