// Stand-in for types of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.ble.internal

import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/** Opens a reader over the network, falling back to BLE if allowed. */
fun interface DoOpenNetworkAction {
    fun run(reader: Reader, type: OpeningType, allowBleFallback: Boolean)
}

/** Run when a network-only opening cannot use the network. */
fun interface DoNotOpenNetworkAction {
    fun run()
}
