package gallera

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import dl.v

class SetupAkeEvent : StatisticsEventImpl {
   companion object {
      private var HTTP_STATUS: String = StringDecoder.decode("", '\u009b', '\u0003')
      private var STATUS: String = StringDecoder.decode("", '\u001e', '\u0000')
      private var MAX_AKE_COUNT = 2

      private fun typeFromCount(akeCount: Int): StatisticsEvent.EventType
           = if (akeCount > MAX_AKE_COUNT) {
            StatisticsEvent.EventType.AKE_LIMIT_EXCEEDED
        } else {
            StatisticsEvent.EventType.valueOf(StringDecoder.decodeExtended("", '\u0083', 'G', '\u0003') + akeCount)
        }
   }

   constructor(httpStatus: Int, akeCount: Int) : super(
           typeFromCount(akeCount),
           v.a(HTTP_STATUS, httpStatus),
           v.a(STATUS, 0)
   ) {
   }

   constructor(httpStatus: Int, akeCount: Int, status: InternalErrorCode) : super(
           typeFromCount(akeCount),
           v.a(HTTP_STATUS, httpStatus),
           v.a(STATUS, status.name)
   ) {
   }
}
