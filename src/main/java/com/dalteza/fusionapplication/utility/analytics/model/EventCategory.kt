/*
 * A fixed set of analytics categories, each sent by its key.
 */
package com.dalteza.fusionapplication.utility.analytics.model

/** Analytics EventCategory values; the key sent to the server is the name in lower case. */
enum class EventCategory {
    COMFY, CONCIERGE, DOCUMENTS, EVENT, FOOD_AND_BEV, HID, HOME_PAGE, LANDMARK, LOADING_BAY,
    MOTHER_APP, MY_BUILDING, MY_PROFILE, NEWS, NOTICEBOARD, OFFERS, POLLS, QUICK_LINK_TAPPED,
    SPACES, TSR, VIDEO, VMS;

    /**
     * Kotlin's lowercase() uses the root locale, so FOOD_AND_BEV is always "food_and_bev".
     */
    val key: String get() = name.lowercase()
}
