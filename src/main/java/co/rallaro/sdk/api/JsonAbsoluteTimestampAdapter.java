/*
 * Passes Dates through unchanged, adding the JsonSecondsFromNow qualifier on read and dropping it
 * on write, so Moshi's plain Date adapter does the conversion.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Date;

class JsonAbsoluteTimestampAdapter {
  @SuppressWarnings("UnusedDeclaration")
  @JsonSecondsFromNow
  @FromJson
  Date fromJson(Date date) {
    return date;
  }

  @ToJson
  Date toJson(@JsonSecondsFromNow Date date) {
    return date;
  }
}
