/*
 * A key-revoke statistics event whose increments lower the KEY_COUNT entry by one.
 */
package gallera

internal class KeyRevokeEvent : StatisticsEventImpl(
    AnalyticsEvent.Type.KEY_REVOKE
) {

    companion object {
        internal val KEY_COUNT: String = StringDecoder.decodeThree("", '?', 's', '\u0002')
    }

    override val increments: Map<String, Number>
        get() = mapOf(Pair(KEY_COUNT, -1))
}
