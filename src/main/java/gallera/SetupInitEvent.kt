/*
 * Records a setup-init statistics event carrying the HTTP status and, as status, either 0 or an
 * InternalErrorCode name.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class SetupInitEvent : StatisticsEventImpl {
    constructor(httpStatus: Int) : super(
        AnalyticsEvent.Type.SETUP_INIT,
        HTTP_STATUS to httpStatus,
        STATUS to 0
    )

    /**
     * Here the status is the error code's name string, not the number 0 that the other constructor
     * uses.
     */
    constructor(httpStatus: Int, status: InternalErrorCode) : super(
        AnalyticsEvent.Type.SETUP_INIT,
        HTTP_STATUS to httpStatus,
        STATUS to status.name
    )

    companion object {
        private val HTTP_STATUS = StringDecoder.decode("", '$', '\u0000')
        private val STATUS = StringDecoder.decode("", '\u000e', '\u0001')
    }
}
