// Stand-in for a type of the vendor's mobile-keys SDK (no served artifact) that gallera/ uses.
package com.assaabloy.mobilekeys.api.session

import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult

/** A session with a reader that exchanges APDUs. */
interface ReaderSession {
    fun close()

    fun isSessionOpen(): Boolean

    fun process(command: ApduCommand): ApduResult
}
