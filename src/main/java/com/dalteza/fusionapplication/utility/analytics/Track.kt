package com.dalteza.fusionapplication.utility.analytics

import android.content.Context
import com.dalteza.fusionapplication.utility.analytics.model.EventCategory
import com.dalteza.fusionapplication.utility.analytics.model.EventName

/** Sends an event with no item and no parameters, under its category. */
fun track(context: Context?, name: EventName, category: EventCategory) =
    AnalyticsTracker.trackEvent(context, name.key, category.key, null)
