/*
 * Turns every tracking call into a single JSON event and sends it at once through
 * AnalyticsRepository, with no batching or queueing here. The many public entry points only
 * normalise their input (a Bundle, a plain map, or enum-keyed parameters) into a string-keyed map.
 * They pass that map to send, which builds the event and logs it at debug level. Enum arguments
 * contribute their key strings.
 */
package com.dalteza.fusionapplication.utility.analytics

import android.content.Context
import android.os.Bundle
import com.dalteza.fusionapplication.data.model.response.events.EventAttemptResponse
import com.dalteza.fusionapplication.data.repository.AnalyticsRepository
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter
import com.dalteza.fusionapplication.utility.analytics.model.EventName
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
    @JvmOverloads
    fun logEvent(context: Context?, eventName: String, category: String?, itemId: String?, params: Bundle? = null) =
        send(eventName, category, itemId, params.toMap())

    @JvmStatic
    fun logEvent(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, null, null, params)

    @JvmStatic
    fun logEventWithParams(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, params)

    @JvmStatic
    fun trackAction(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, params)

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, params)

    @JvmStatic
    fun trackEventWithParams(context: Context?, eventName: String, params: Bundle?) = logEvent(context, eventName, params)

    @JvmStatic
    @JvmOverloads
    fun trackEvent(context: Context?, eventName: String, category: String?, itemId: String?, properties: Map<String, Any?>? = null) =
        send(eventName, category, itemId, properties.orEmpty())

    @JvmStatic
    fun trackEvent(context: Context?, eventName: String, eventCategory: String?, esLabel: String?, esProperties: Bundle) =
        logEvent(context, eventName, eventCategory, esLabel, esProperties)

    @JvmStatic
    fun trackEvent(context: Context?, name: EventName, category: EventCategory, label: String?, payload: Map<EventParameter, Any?>) =
        send(name.key, category.key, label, payload.mapKeys { it.key.key })

    @JvmStatic
    fun trackEventWithParameters(context: Context?, eventName: String, category: String?, itemId: String?, params: Bundle?) =
        logEvent(context, eventName, category, itemId, params)

    @JvmStatic
    fun trackCategorizedEvent(context: Context?, eventName: String, category: String?, itemId: String?) =
        logEvent(context, eventName, category, itemId)

    @JvmStatic
    fun logLinkTapped(context: Context?, eventName: String, origin: String?, originId: String?, linkToId: String?) =
        send(eventName, null, linkToId, mapOf(EventParameter.ORIGIN.key to origin, EventParameter.ITEM_ID.key to originId))

    @JvmStatic
    fun logLibraryLinkTapped(context: Context?, linkToId: String?) = send("library_link_tapped", null, linkToId, emptyMap())

    @JvmStatic
    @JvmOverloads
    fun trackScreen(context: Context?, screenName: String, eventCategory: String? = null, deepLink: String? = null) =
        send(SCREEN_VIEW, eventCategory, screenName, if (deepLink == null) emptyMap() else mapOf(EventParameter.LINK_URL.key to deepLink))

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
        // A null category or item id is stored as JSON null, not left out.
        event.addProperty("category", category)
        event.addProperty("item_id", itemId)
        // The time is milliseconds since the epoch, by the device clock.
        event.addProperty("time", System.currentTimeMillis())
        val parameters = JsonObject()
        // Every value is sent as its toString text, so 3 becomes "3" and true becomes "true"; null
        // stays JSON null.
        params.forEach { (key, value) -> parameters.addProperty(key, value?.toString()) }
        event.add("parameters", parameters)
        Timber.d("$TAG $event")
        // A new repository is made per call, and each event travels alone in a one-element array.
        AnalyticsRepository().sendAnalyticsEvents(JsonArray().apply { add(event) }, ErrorLoggingCallback())
    }

    private fun Bundle?.toMap(): Map<String, Any?> {
        val values = HashMap<String, Any?>()
        // HashMap loses the Bundle's key order, so parameter order in the event is arbitrary.
        this?.keySet()?.forEach { values[it] = this.get(it) }
        return values
    }
}
