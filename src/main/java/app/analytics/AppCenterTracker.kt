package app.analytics

import android.util.Pair
import analytics2.AnalyticsConfig
import analytics2.AppCenterAnalyticsConfig
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import tracking.TrackerUtils

/**
 * Built only through TrackerFactory.create. Every new instance registers the App Center services
 * again in init.
 */
class AppCenterTracker private constructor(private val config: AnalyticsConfig) :
    EventTracker {

    /**
     * Crash reporting is registered only when config.trackCrashes is set. Analytics is always
     * registered.
     */
    init {
        //register services to be used by AppCenter analytics.
        if (config.trackCrashes) {
            TrackerUtils.registerServices(config.application, config.appSecretKey,
                Analytics::class.java, Crashes::class.java)
        } else {
            TrackerUtils.registerServices(config.application, config.appSecretKey,
                Analytics::class.java)
        }
        Analytics.setEnabled(true)
    }

    override fun trackEvent(category: String, action: String, vararg args: Pair<*, *>) {
        // Tagged "Successful" = "True". Caller args come after this pair, so a caller pair keyed
        // "Successful" overwrites it.
        trackScreen(category, action, Pair("Successful", "True"), *args)
    }

    override fun trackScreen(category: String, action: String, vararg args: Pair<*, *>) {
        val map: HashMap<Any?, String> = HashMap()

        //construct tracker identifier
        val trackerTag = "$category $action"
        for (item in args) {
            // Values are stored with toString(), so a null second becomes "null". For a repeated
            // key, the last pair wins.
            map[item.first] = item.second.toString()
        }
        //send the event to AppCenter analytics
        Analytics.trackEvent(trackerTag, map as Map<String, String>)
    }

    override fun trackAction(category: String, action: String, vararg args: Pair<*, *>) {
        // Same as trackEvent, but tagged "Successful" = "False".
        trackScreen(category, action, Pair("Successful", "False"), *args)
    }

    companion object TrackerFactory {

        /**
         * Creates an [AppCenterTracker] with the provided [AppCenterAnalyticsConfig].
         *
         * @param config    The configuration to use for the [AppCenterTracker].
         *
         * @return A new [AppCenterTracker].
         */
        fun create(config: AppCenterAnalyticsConfig): AppCenterTracker {
            return AppCenterTracker(config)
        }
    }
}
