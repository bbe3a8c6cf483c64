/*
 * Converts JsonSecondsFromNow Dates to and from seconds relative to the current clock; for example
 * 3600 reads as now plus 3,600,000 ms.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Date;

public class JsonRelativeTimestampAdapter {
  @SuppressWarnings("UnusedDeclaration")
  @JsonSecondsFromNow
  @FromJson
  Date fromJson(long seconds) {
    return new Date(seconds * 1000L + System.currentTimeMillis());
  }

  @ToJson
  long toJson(@JsonSecondsFromNow Date date) {
    return (date.getTime() - System.currentTimeMillis()) / 1000L;
  }
}
