/*
 * Bound property reference that reads and writes an OpeningSession's state through its receiver.
 * Its name and signature strings come from StringDecoder calls.
 */
package gallera

import kotlin.jvm.internal.PropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ReaderPropertyOne(receiver: OpeningSession) : PropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as OpeningSession).state
    }

    override val name: String get() {
        return StringDecoder.decode("", '\u0012', '\u0002')
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(OpeningSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeExtended("", '\u00e4', '\'', '\u0002')
    }

    /**
     * Casts to OpeningState, so a value of any other type throws ClassCastException.
     */
    fun set(value: Any?) {
        (receiver as OpeningSession).state = value as OpeningState
    }
}
