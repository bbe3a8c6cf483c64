/*
 * Holds the application, app secret key and crash-tracking flag that AnalyticsConfig requires.
 */
package analytics2

import android.app.Application

data class AppCenterAnalyticsConfig(
    override val application: Application,
    override val appSecretKey: String,
    override val trackCrashes: Boolean
) : AnalyticsConfig
