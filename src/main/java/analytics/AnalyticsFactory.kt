/*
 * Static entry point that gives each caller a new, empty analytics builder for a config.
 */
package analytics

import analytics2.AppCenterAnalyticsConfig

object AnalyticsFactory {

    @JvmStatic
    fun create(config: AppCenterAnalyticsConfig): AnalyticsBuilder {
        return AnalyticsBuilder(config)
    }
}
