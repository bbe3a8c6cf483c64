/*
 * Collects event trackers into one composite through chained calls, each adding a tracker passed
 * in or built from the shared config. The composite is then handed out as a single EventTracker.
 */
package analytics

import analytics2.AppCenterAnalyticsConfig
import app.analytics.AppCenterTracker
import app.analytics.CompositeTracker
import app.analytics.EventTracker
import app.analytics.SecondaryTracker

class AnalyticsBuilder(private val config: AppCenterAnalyticsConfig) {

    private val tracker = CompositeTracker()

    fun useDefaultTracker(): AnalyticsBuilder {
        addTracker(AppCenterTracker.create(config))
        return this
    }

    fun addTracker(eventTracker: EventTracker): AnalyticsBuilder {
        tracker.addTracker(eventTracker)
        return this
    }

    fun useSecondaryTracker(): AnalyticsBuilder {
        addTracker(SecondaryTracker.create(config))
        return this
    }

    /**
     * Returns the composite itself, so events sent to it reach every tracker added so far, and
     * trackers added later are included too.
     */
    fun getTracker(): EventTracker = tracker
}
