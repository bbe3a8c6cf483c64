package gallera

import kotlin.jvm.internal.d0_2
import kotlin.jvm.internal.q_2

import rl.e_2

class ReaderPropertyTwo(receiver: OpeningSession) : q_2(receiver) {
    override fun get(): Any? {
        return (receiver as OpeningSession).state
    }

    override fun getName(): String {
        return StringDecoder.decode("", '\u0099', '\u0000')
    }

    override fun getOwner(): e_2 {
        return d0_2.b(OpeningSession::class.java)
    }

    override fun getSignature(): String {
        return StringDecoder.decodeExtended("", '\u0014', 'Y', '\u0000')
    }

    fun set(value: Any?) {
        (receiver as OpeningSession).state = value as OpeningState
    }
}
