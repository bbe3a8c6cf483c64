// Stand-in for types of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses: only the
// members gallera calls.
package com.assaabloy.mobilekeys.api

import com.assaabloy.seos.access.apdu.ApduCommand

/** The mobile-keys service of the device. */
interface MobileKeys

/** Told when a mobile-keys transaction ends. */
interface MobileKeysCallback

/** A property of the app that the SDK reports to its server. */
interface ApplicationProperty

/** Receives the events of the SDK's event bus. */
interface EventReceiver {
    fun onEvent(event: Any)
}

/** Parameters the app gives the SDK's statistics. */
interface EventParameters {
    fun customEventValue(): Int?
}

/** A resource of the SEOS applet, read with an APDU command. */
interface SeosResource {
    fun read(): ApduCommand
}

/** A migration of the SDK's stored data failed. */
class MigrationException @JvmOverloads constructor(message: String, cause: Throwable? = null) : Exception(message, cause)
