/*
 * Forwards each tracking call to every registered EventTracker. Category, action and the spread
 * args pass through unchanged, in the order the trackers were added with addTracker.
 */
package app.analytics

import android.util.Pair

class CompositeTracker : EventTracker {

    /**
     * The list starts empty, so tracking calls before addTracker do nothing. Adding the same
     * tracker twice makes it receive each call twice.
     */
    private val trackers: MutableList<EventTracker> = ArrayList()

    override fun trackEvent(category: String, action: String, vararg args: Pair<*, *>) {
        for (tracker: EventTracker in trackers) {
            tracker.trackEvent(category, action, *args)
        }
    }

    override fun trackScreen(category: String, action: String, vararg args: Pair<*, *>) {
        for (tracker: EventTracker in trackers) {
            tracker.trackScreen(category, action, *args)
        }
    }

    override fun trackAction(category: String, action: String, vararg args: Pair<*, *>) {
        for (tracker: EventTracker in trackers) {
            tracker.trackAction(category, action, *args)
        }
    }

    fun addTracker(eventTracker: EventTracker) {
        trackers.add(eventTracker)
    }
}
