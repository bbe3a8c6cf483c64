package com.dalteza.fusionapplication.utility.analytics

import android.content.Context
import android.os.Bundle
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse
import com.dalteza.fusionapplication.data.repository.AnalyticsRepository
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import timber.log.Timber

/**
 * Sends each analytics event and screen view to the server ("putAnalyticsEvents") as one event
 * object: name, category, item id, time and the event's parameters. The screens call it under
 * several names; each hands on to [logEvent].
 */
object AnalyticsTracker {
    const val TAG = "AnalyticsTracker"
    private const val SCREEN_VIEW = "screen_view"

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, category: String?, itemId: String?, params: Bundle?) {
        val values = HashMap<String, Any?>()
        params?.keySet()?.forEach { values[it] = params.get(it) }
        send(eventName, category, itemId, values)
    }

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, null, null, params)

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, category: String?, itemId: String?, properties: Map<String, Any?>?) =
        send(eventName, category, itemId, properties.orEmpty())

    @JvmStatic
    fun logLinkTapped(context: Context?, eventName: String, origin: String?, originId: String?, linkToId: String?) =
        send(eventName, null, linkToId, mapOf(EventParameter.ORIGIN.key to origin, EventParameter.ITEM_ID.key to originId))

    @JvmStatic
    fun logLibraryLinkTapped(context: Context?, linkToId: String?) = send("library_link_tapped", null, linkToId, emptyMap())

    @JvmStatic
    fun trackScreen(context: Context?, screenName: String) = send(SCREEN_VIEW, null, screenName, emptyMap())

    @JvmStatic
    fun logScreen(context: Context?, screenName: String) = trackScreen(context, screenName)

    @JvmStatic
    fun logScreenView(context: Context?, screenName: String) = trackScreen(context, screenName)

    @JvmStatic
    fun trackScreenView(context: Context?, screenName: String) = trackScreen(context, screenName)

    /** A ticket scanned at an event was accepted: the event's id, name and date. */
    @JvmStatic
    fun logEventScanSuccess(context: Context?, event: EventAttemptResponse?) =
        send("event_scan_success", EventCategory.EVENT.key, event?.eventid, eventScanParameters(event, null))

    /** A ticket scanned at an event was refused, with the server's message. */
    @JvmStatic
    fun logEventScanFailure(context: Context?, event: EventAttemptResponse?, message: String?) =
        send("event_scan_failure", EventCategory.EVENT.key, event?.eventid, eventScanParameters(event, message))

    private fun eventScanParameters(event: EventAttemptResponse?, message: String?) = mapOf(
        EventParameter.EVENT_NAME.key to event?.eventName, EventParameter.DATE.key to event?.date,
        EventParameter.STATUS.key to message)

    @JvmStatic
    fun trackDocumentDownload(context: Context?, documentId: String?) =
        send("document_downloaded", EventCategory.DOCUMENTS.key, documentId, emptyMap())

    private fun send(eventName: String, category: String?, itemId: String?, params: Map<String, Any?>) {
        val event = JsonObject()
        event.addProperty("name", eventName)
        event.addProperty("category", category)
        event.addProperty("item_id", itemId)
        event.addProperty("time", System.currentTimeMillis())
        val parameters = JsonObject()
        params.forEach { (key, value) -> parameters.addProperty(key, value?.toString()) }
        event.add("parameters", parameters)
        Timber.d("$TAG $event")
        AnalyticsRepository().sendAnalyticsEvents(JsonArray().apply { add(event) }, ErrorLoggingCallback())
    }
}
