/*
 * Chooses whether a lock opening goes over the network or stays on BLE, based on the trigger's
 * connection mode, whether the network is reachable and whether the reader supports it. When it
 * picks the network it starts the open action itself, so the caller must skip BLE whenever it
 * returns false.
 */
package gallera

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.internal.DoNotOpenNetworkAction
import com.assaabloy.mobilekeys.api.ble.internal.DoOpenNetworkAction

object OpeningRouter {
    /**
     * Returns true when the opening should go on over BLE. Returns false when the network
     * opening was started or a network-only trigger could not use the network.
     */
    @JvmStatic
    fun handleNetworkOpening(
        context: Context?,
        trigger: OpeningTrigger,
        type: OpeningType,
        reader: Reader,
        doOpenAction: DoOpenNetworkAction,
        doNotOpenAction: DoNotOpenNetworkAction?,
    ): Boolean {
        // BLE-only triggers skip every network check, and no action runs.
        if (trigger.connectionMode == OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }
        // A null context skips the connectivity check, and the network is then treated as
        // available.
        val networkAvailable = context == null || NetworkTriggerHelper.isNetworkAvailable(context)
        return when {
            reader.isNetworkSupported && networkAvailable -> {
                // With no network condition set, the network is used.
                val useNetwork = trigger.networkCondition?.shoudlUseNetwork(reader) ?: true

                if (useNetwork) {
                    // Network-only triggers never get a BLE fallback, even if the trigger asks for
                    // one.
                    val allowFallback = trigger.failedNetworkShouldFallbackToBle()
                        && trigger.connectionMode != OpeningTrigger.ConnectionMode.NETWORK_ONLY
                    doOpenAction.run(reader, type, allowFallback)
                    false
                } else {
                    // The condition turned down the network: a network-only trigger runs the
                    // refusal action, if one is given, and stops; other modes go on over BLE.
                    if (trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                        doNotOpenAction?.run()
                        false
                    } else {
                        true
                    }
                }
            }
            // Reached when the reader lacks network support or the network is unavailable.
            trigger.connectionMode == OpeningTrigger.ConnectionMode.NETWORK_ONLY -> {
                doNotOpenAction?.run()
                false
            }
            else -> true
        }
    }
}
