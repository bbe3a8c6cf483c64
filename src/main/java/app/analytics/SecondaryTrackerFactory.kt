package app.analytics

import analytics2.AppCenterAnalyticsConfig

/**
 * Creates [SecondaryTracker] instances.
 */
class SecondaryTrackerFactory private constructor() {

    /**
     * Builds a [SecondaryTracker] with the provided [AppCenterAnalyticsConfig]
     *
     * @param config    The configuration to use for the [SecondaryTracker].
     *
     * @return A new [SecondaryTracker].
     */
    fun create(config: AppCenterAnalyticsConfig): SecondaryTracker {
        // Returns a new tracker on every call. Nothing is cached.
        return SecondaryTracker(config)
    }
}
