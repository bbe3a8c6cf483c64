/*
 * Exposes OpeningSession.openingState as a Kotlin mutable property reference bound to a single
 * session, so callers can read and write it through the reference.
 */
package gallera

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class OpeningSessionStateReference(receiver: OpeningSession?) : MutablePropertyReference0(receiver) {
    override val name: String get() {
        return StringDecoder.decode("", '\u00f1', '\u0004')
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(OpeningSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeWithKeys("", '\u0083', '\u00d4', '\u0001')
    }

    public override fun get(): Any? {
        // The bound receiver is cast on each access, so the reference follows the session's
        // current state instead of a copy.
        return (this.receiver as OpeningSession).openingState
    }

    /**
     * Any value that is not an OpeningState fails the cast here.
     */
    public override fun set(value: Any?) {
        (this.receiver as OpeningSession).openingState = value as OpeningState
    }

}
