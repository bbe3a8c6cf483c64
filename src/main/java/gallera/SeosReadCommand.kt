/*
 * Defers building a read command: each invocation calls read() on the stored SeosResource.
 */
package gallera

import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.seos.access.apdu.ApduCommand

class SeosReadCommand(@JvmField val resource: SeosResource) : () -> ApduCommand {

    override fun invoke(): ApduCommand {
        return this.resource.read()
    }

}
