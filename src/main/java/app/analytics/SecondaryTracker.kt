/*
 * Writes tracking calls to Timber at debug level. The three public calls differ only in the kind
 * word they pass to log.
 */
package app.analytics

import android.util.Pair
import analytics2.AnalyticsConfig
import analytics2.AppCenterAnalyticsConfig
import timber.log.Timber

/**
 * The tracker AnalyticsBuilder.useSecondaryTracker adds beside App Center: it writes each call to
 * the log, as "category name" with its parameters.
 */
class SecondaryTracker(private val config: AnalyticsConfig) : EventTracker {

    override fun trackEvent(category: String, name: String, vararg params: Pair<*, *>) = log("event", category, name, params)

    override fun trackScreen(category: String, name: String, vararg params: Pair<*, *>) = log("screen", category, name, params)

    override fun trackAction(category: String, name: String, vararg params: Pair<*, *>) = log("action", category, name, params)

    private fun log(kind: String, category: String, name: String, params: Array<out Pair<*, *>>) {
        // Example: trackEvent("cart", "add", Pair("id", 7)) logs "event cart add id=7". Pairs are
        // joined with ", ", and with no params the line ends in a space.
        Timber.d("%s %s %s %s", kind, category, name, params.joinToString { "${it.first}=${it.second}" })
    }

    companion object {
        /**
         * create accepts only AppCenterAnalyticsConfig, which is narrower than the constructor's
         * AnalyticsConfig.
         */
        @JvmStatic
        fun create(config: AppCenterAnalyticsConfig): SecondaryTracker = SecondaryTracker(config)
    }
}
