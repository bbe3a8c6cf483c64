/*
 * Turns video playback events into analytics calls: trackVideoEvent checks its inputs, picks a
 * branch by event name, adds any event-specific parameter to the caller's bundle and hands
 * everything to AnalyticsTracker.logEvent with the video category and the video id. The bundle is
 * changed in place, so a caller that reuses one bundle across events carries earlier keys, such as
 * the playback location, into later ones. Only the six listed event names are logged; any other
 * name, or null, does nothing.
 */
package com.dalteza.fusionapplication.utility.analytics

import android.content.Context
import android.os.Bundle
import com.dalteza.fusionapplication.utility.ValidationUtils
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName
import com.dalteza.fusionapplication.utility.analytics.model.EventParameter

object VideoEventTracker {
    /**
     * Track video events
     * @param context: context
     * @param eventName: event name
     * @param videoId: video id
     * @param itemCategoryArray: bundle with the event parameters
     * @param playbackLocation: playback location, sent with the played event
     * @param percentageWatched: percentage watched
     */
    @JvmStatic
    fun trackVideoEvent(
        context: Context,
        eventName: EventName?,
        videoId: String?,
        itemCategoryArray: Bundle?,
        playbackLocation: String?,
        percentageWatched: Int?
    ) {
        // Both the id and the parameter bundle are required; a blank or null video id, or a null
        // bundle, makes the whole call a no-op, so no event is logged even for a valid name.
        if (ValidationUtils.isNotBlank(videoId) && itemCategoryArray != null) {
            when (eventName) {
                EventName.VIDEO_PLAYED -> {
                    // Only the played event records where playback happened, and a null location
                    // is still stored under its key.
                    itemCategoryArray.putString(EventParameter.VIDEO_PLAYBACK_LOCATION.key, playbackLocation)
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_PLAYED.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                EventName.VIDEO_PAUSED -> {
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_PAUSED.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                EventName.VIDEO_FULL_SCREEN -> {
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_FULL_SCREEN.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                EventName.VIDEO_TITLE_PRESSED -> {
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_TITLE_PRESSED.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                EventName.VIDEO_WATCH_TO_END -> {
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_WATCH_TO_END.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                EventName.VIDEO_PERCENTAGE_TRACKING -> {
                    // A missing percentage is logged as 0 rather than skipped, so a null value
                    // still produces a tracking event.
                    itemCategoryArray.putInt(EventParameter.VIDEO_PERCENTAGE_WATCHED.key, percentageWatched ?: 0)
                    AnalyticsTracker.logEvent(
                        context,
                        EventName.VIDEO_PERCENTAGE_TRACKING.key,
                        EventCategory.VIDEO.key,
                        videoId,
                        itemCategoryArray
                    )
                }
                else -> {
                }
            }
        }
    }
}
