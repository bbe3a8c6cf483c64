/*
 * Only getters are declared, so this interface lets callers read the three values but never set
 * them.
 */
package analytics2

import android.app.Application

/**
 * What a tracker needs to register with App Center: the application, its secret, and whether
 * crashes are reported too.
 */
interface AnalyticsConfig {
    val application: Application
    val appSecretKey: String
    val trackCrashes: Boolean
}
