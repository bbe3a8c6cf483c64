/*
 * Tracking event whose parameter keys and labels are built with StringDecoder. The name parameter
 * is a decoded prefix joined to the given name, and time is stored as a Long.
 */
package gallera

/**
 * Statistics event of type [AnalyticsEvent.TRACKING] carrying a name, a value and a time.
 */
class TrackingEvent(
    private val name: String,
    private val value: String,
    private val time: Long,
) : StatisticsEventImpl(
    type = AnalyticsEvent.Type.TRACKING,
    parameters = arrayOf(
        StringDecoder.decode("", '.', '\u0001') to StringDecoder.decode("", '\u0013', '\u0003') + name,
        StringDecoder.decode("", '\u00ab', '\u0002') to value,
        StringDecoder.decode("", '\u00cf', '\u0004') to time
    )
) {
    /** Returns a [String] representing this event. */
    override fun toString(): String = StringDecoder.decode("", 'A', '\u0003') + name +
        StringDecoder.decodeExtended("", 'z', '#', '\u0003') + value +
        StringDecoder.decodeExtended("", ',', '\u00e5', '\u0003') + time

    /**
     * Decoded parameter keys, exposed to Java as static fields through JvmField and computed once
     * when the companion is first used.
     */
    companion object {
        @JvmField
        val PARAMETER_NAME: String = StringDecoder.decodeExtended("", '\u00c6', 'e', '\u0003')

        @JvmField
        val PARAMETER_VALUE: String = StringDecoder.decodeExtended("", ':', '\u00fe', '\u0002')

        @JvmField
        val PARAMETER_TIME: String = StringDecoder.decode("", ']', '\u0002')
    }
}
