/*
 * Wraps visitor-management endpoints in two styles. submitRequest and fetchItem are suspend calls
 * that POST a map through the injected HostApi and return a Result. startSync and stopSync fire
 * RequestClient requests whose replies go straight to the given callback. Within these
 * SyncRepository overrides, startSync loads the visitor settings, stopSync loads the invitations,
 * and fetchItem cancels the invitation with the given id.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.HostApi
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.Result
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.vms.InvitationsResponse
import com.dalteza.fusionapplication.data.model.response.vms.RequestSuccessResponse
import com.dalteza.fusionapplication.data.model.response.vms.VisitorSettings
import com.dalteza.fusionapplication.feature.vms.request.view.VisitorDetailsView
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

class VisitorRepository(private val api: HostApi) : BaseRequest(),
    SyncRepository {
    override suspend fun submitRequest(
        recurrence: String,
        arrivalDate: String,
        arrivalTime: String,
        expiryDate: String,
        expiryTime: String,
        attendees: List<Any>,
        locationIds: List<Int>
    ): Result<RequestSuccessResponse> {
        // Every attendee must be a VisitorDetailsView.Details, or the cast throws. Each one
        // becomes a name/email/company_name map, and locationIds are sent under the key floors.
        return api.request<RequestSuccessResponse>(
            "acxCreateVisitor", object : TypeToken<ServerResponseModel<RequestSuccessResponse>>() {}.type, mapOf(
                "visit_type" to recurrence,
                "arrival_date" to arrivalDate,
                "arrival_time" to arrivalTime,
                "entry_valid_until_date" to expiryDate,
                "entry_valid_until_time" to expiryTime,
                "floors" to locationIds,
                "visitors" to attendees.map { it as VisitorDetailsView.Details }.map { visitor ->
                    mapOf(
                        "name" to visitor.name,
                        "email" to visitor.email,
                        "company_name" to visitor.companyName
                    )
                }
            ), HostApi.RequestType.POST
        )
    }

    override fun startSync(listener: ResponseCallback<*>) {
        val responseType: Type = object : TypeToken<ServerResponseModel<VisitorSettings>>() {}.type
        // Null params are passed, so the endpoint name alone selects the request. The reply is
        // typed as ServerResponseModel<VisitorSettings>.
        val requestUrl = buildRequestUrl(
            null, "acxGetVisitorSettings", listener
        )
        RequestClient<Any?>().configure(
            0,
            requestUrl
        )
            .get("acxGetVisitorSettings", responseType, listener)
    }

    override fun stopSync(listener: ResponseCallback<*>) {
        // The reply here is typed as ServerResponseModel<InvitationsResponse> instead of visitor
        // settings.
        val responseType: Type = object : TypeToken<ServerResponseModel<InvitationsResponse>>() {}.type
        val requestUrl = buildRequestUrl(
            null, "acxGetInvites", listener
        )
        RequestClient<Any?>().configure(
            0,
            requestUrl
        )
            .get("acxGetInvites", responseType, listener)
    }

    /**
     * Posts the id to acxCancelInvite. The reply is typed as a RequestSuccessResponse envelope but
     * is returned as Result<Any?>.
     */
    override suspend fun fetchItem(itemId: Int): Result<Any?> {
        return api.request<Any?>(
            "acxCancelInvite", object : TypeToken<ServerResponseModel<RequestSuccessResponse>>() {}.type, mapOf(
                "id" to itemId
            ), HostApi.RequestType.POST
        )
    }

    companion object

}
