// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.ble.util

import java.util.UUID

/** A lock's GATT service and characteristic UUIDs. */
class UuidPair(val service: UUID, val characteristic: UUID)
