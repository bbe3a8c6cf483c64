package gallera

import kotlin.jvm.internal.d0_2
import kotlin.jvm.internal.q_2

import rl.e_2

class ReaderPropertyOne(receiver: OpeningSession) : q_2(receiver) {
    override fun get(): Any? {
        return (receiver as OpeningSession).state
    }

    override fun getName(): String {
        return StringDecoder.decode("", '\u0012', '\u0002')
    }

    override fun getOwner(): e_2 {
        return d0_2.b(OpeningSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeExtended("", '\u00e4', '\'', '\u0002')
    }

    fun set(value: Any?) {
        (receiver as OpeningSession).state = value as OpeningState
    }
}
