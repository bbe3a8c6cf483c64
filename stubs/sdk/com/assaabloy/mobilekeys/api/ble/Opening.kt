// Stand-in for types of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses: only the
// members gallera calls.
package com.assaabloy.mobilekeys.api.ble

import android.content.Context
import android.net.ConnectivityManager

/** How a reader is opened; only the kind gallera names. */
enum class OpeningType {
    PROXIMITY
}

/** A rule that opens readers, over BLE, the network or either. */
interface OpeningTrigger {
    val connectionMode: ConnectionMode
    val networkCondition: NetworkCondition?

    fun failedNetworkShouldFallbackToBle(): Boolean

    enum class ConnectionMode { BLE_ONLY, NETWORK_ONLY, BLE_AND_NETWORK }

    fun interface NetworkCondition {
        fun shoudlUseNetwork(reader: Reader): Boolean
    }
}

/** A trigger's request to open a reader in a given way. */
class OpeningTriggerAction(val reader: Reader?, val openingType: OpeningType?) {
    companion object {
        @JvmStatic
        fun openReader(reader: Reader?, openingType: OpeningType?) = OpeningTriggerAction(reader, openingType)
    }
}

object NetworkTriggerHelper {
    /** Whether the device has a connected network. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
