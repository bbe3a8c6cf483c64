/*
 * Records a personalization failure with the exception's stack trace and error-code name as
 * attributes, and counts one failure per event.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

internal class PersonalizationFailEvent @JvmOverloads constructor(
    exception: ApiException?,
    sequence: Int? = null,
) : StatisticsEventImpl(
    AnalyticsEvent.Type.PERSONALIZATION_FAIL,
    DETAILS to StringBuilder().append(if (sequence == null) "" else StringDecoder.decodeShifted("", '\u00f0', '\u0013', '\u0001') + sequence + StringDecoder.decode("", '\u00f0', '\u0002')).append(exception?.let { formatStackTrace(it) } ?: "").toString(),
    STATUS to (exception?.errorCode?.name ?: "")
) {
    override val increments: Map<String, Number>
        get() = Collections.singletonMap(PERSONALIZATION_FAILED_COUNT, 1)

    companion object {
        private val STATUS = StringDecoder.decodeShifted("", '\u001b', '\u00eb', '\u0000')
        private val DETAILS = StringDecoder.decode("", '\u00dd', '\u0004')
        private val PERSONALIZATION_FAILED_COUNT = StringDecoder.decodeShifted("", '-', 'O', '\u0002')
    }
}
