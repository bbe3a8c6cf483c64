/*
 * Sends the app's event-related server requests: listing events, attempting an event, sending a
 * user key, fetching bookings, booking, and cancelling. Each method puts its arguments into a
 * string map and passes it, with an action name, to the inherited buildRequestUrl. It then sends a
 * fresh RequestClient call whose Gson TypeToken names the expected reply type, and hands the
 * listener on for the result. fetchMyBooking, bookEvents and cancelEvents also pass the same
 * inputs to buildPayload, convert the result with toParamMap and attach it with setParams before
 * the request. No state is kept between calls.
 */
package com.dalteza.fusionapplication.data.repository

import com.dalteza.fusionapplication.common.consts.AppConsts
import com.dalteza.fusionapplication.data.BaseRequest
import com.dalteza.fusionapplication.data.RequestClient
import com.dalteza.fusionapplication.data.ResponseCallback
import com.dalteza.fusionapplication.data.ServerResponseModel
import com.dalteza.fusionapplication.data.model.response.events.BookEventResponse
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse
import com.dalteza.fusionapplication.data.model.response.events.EventCancellationResponse
import com.dalteza.fusionapplication.data.model.response.events.Events
import com.dalteza.fusionapplication.data.model.response.events.SendUserKeyResponse
import app.model.MyBookingResponse
import com.google.gson.reflect.TypeToken

class EventRepository : BaseRequest() {
    companion object

    fun fetchEvents(category: String?, itemId: String?, listener: ResponseCallback<*>) {
        // An item id takes precedence over a category; with neither, no filter is sent
        val parameters = when {
            !itemId.isNullOrEmpty() -> mapOf<String, String?>(AppConsts.BUNDLE_ARGUMENT_KEYS.ITEM_ID_KEY.key to itemId)
            // isNullOrEmpty treats a zero-length string as absent, so itemId = "" with category =
            // "shoes" sends only the category key.
            !category.isNullOrEmpty() -> mapOf<String, String?>(AppConsts.BUNDLE_ARGUMENT_KEYS.CATEGORY_KEY.key to category)
            else -> null
        }

        // The action name given here matches the one passed to get below; every method repeats its
        // own action name in both places.
        val url = buildRequestUrl(parameters, "getEvents", listener)
        RequestClient<Any?>()
            .configure(0, url)
            .get("getEvents", object : TypeToken<ServerResponseModel<Events>>() {}.type, listener)
    }

    fun attemptEvent(
        date: String,
        code: String,
        buildingID: String,
        listener: ResponseCallback<*>
    ) {
        // The code argument is sent under the key hash.
        val parameters = mutableMapOf<String, String?>(
            "date" to date,
            "hash" to code,
            "buildingid" to buildingID
        )
        val url = buildRequestUrl(parameters, "attempt", listener)
        RequestClient<Any?>()
            .configure(0, url)
            .get("attempt", object : TypeToken<ServerResponseModel<EventAttemptResponse>>() {}.type, listener)
    }

    fun sendUserKey(
        userKey: String,
        buildingID: String,
        eventSessionId: String?,
        eventId: String?,
        eventTenantId: String?,
        currentDate: String?,
        listener: ResponseCallback<*>
    ) {
        val parameters = mutableMapOf<String, String?>(
            "userkey" to userKey,
            "eventtimeid" to eventSessionId,
            "buildingid" to buildingID,
            "eventid" to eventId,
            "tenantid" to eventTenantId,
            "event_date" to currentDate
        )
        val url = buildRequestUrl(parameters, "send_user_key", listener)
        // Unlike the other calls, this one uses getRaw, and its TypeToken names
        // SendUserKeyResponse directly rather than wrapping it in ServerResponseModel.
        RequestClient<Any?>()
            .configure(0, url)
            .getRaw("send_user_key", object : TypeToken<SendUserKeyResponse>() {}.type, listener)
    }

    fun fetchMyBooking(listener: ResponseCallback<*>) {
        val url = buildRequestUrl(null, "getMyBooking", listener)
        // No arguments go into either the URL or the payload, but the payload still goes through
        // toParamMap and is attached by setParams before get.
        val payload = buildPayload(null, "getMyBooking", listener)
        val parameters = toParamMap(payload)
        RequestClient<Any?>()
            .configure(0, url)
            .setParams(parameters)
            .get("getMyBooking", object : TypeToken<ServerResponseModel<MyBookingResponse>>() {}.type, listener)
    }

    fun bookEvents(data: MutableMap<String, String?>, listener: ResponseCallback<*>) {
        // The caller's map is handed unchanged to both buildRequestUrl and buildPayload, so the
        // URL and the attached params are built from the same entries.
        val url = buildRequestUrl(data, "bookEvents", listener)
        val payload = buildPayload(data, "bookEvents", listener)
        val params = toParamMap(payload)
        RequestClient<Any?>()
            .configure(1, url)
            .setParams(params)
            .get("bookEvents", object : TypeToken<ServerResponseModel<BookEventResponse>>() {}.type, listener)
    }

    fun cancelEvents(eventID: String?, customerid: String?, strDateTime: String?, listener: ResponseCallback<*>) {
        // The customerid argument is sent under the key sessionid, and strDateTime under
        // session_time.
        val parameters = mutableMapOf<String, String?>(
            "eventid" to eventID,
            "sessionid" to customerid,
            "session_time" to strDateTime
        )
        val url = buildRequestUrl(parameters, "cancelEvents", listener)
        val payload = buildPayload(parameters, "cancelEvents", listener)
        val params = toParamMap(payload)
        RequestClient<Any?>()
            .configure(1, url)
            .setParams(params)
            .get("cancelEvents", object : TypeToken<ServerResponseModel<EventCancellationResponse>>() {}.type, listener)
    }
}
