/*
 * Builds a startup analytics event that records the given key count.
 */
package gallera

class StartupEvent(keyCount: Int) : StatisticsEventImpl(
    AnalyticsEvent.Type.STARTUP,
    KEY_COUNT to keyCount
) {
    companion object {
        val KEY_COUNT: String = jtjttt.b006400640064d006400640064("", 'N', '\u0005')
    }
}
