/*
 * Builds an AKE setup statistics event, typed by attempt count and carrying an HTTP status and a
 * status value.
 */
package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

class SetupAkeEvent : StatisticsEventImpl {
   companion object {
      private var HTTP_STATUS: String = StringDecoder.decode("", '\u009b', '\u0003')
      private var STATUS: String = StringDecoder.decode("", '\u001e', '\u0000')
      private var MAX_AKE_COUNT = 2

      /**
       * Counts above 2 give AKE_LIMIT_EXCEEDED; other counts pick a constant by name ending in the
       * count, and valueOf throws if none matches.
       */
      private fun typeFromCount(akeCount: Int): AnalyticsEvent.Type
           = if (akeCount > MAX_AKE_COUNT) {
            AnalyticsEvent.Type.AKE_LIMIT_EXCEEDED
        } else {
            AnalyticsEvent.Type.valueOf(StringDecoder.decodeExtended("", '\u0083', 'G', '\u0003') + akeCount)
        }
   }

   /**
    * Status is 0 here; the other constructor stores the error code's name.
    */
   constructor(httpStatus: Int, akeCount: Int) : super(
           typeFromCount(akeCount),
           HTTP_STATUS to httpStatus,
           STATUS to 0
   ) {
   }

   constructor(httpStatus: Int, akeCount: Int, status: InternalErrorCode) : super(
           typeFromCount(akeCount),
           HTTP_STATUS to httpStatus,
           STATUS to status.name
   ) {
   }
}
