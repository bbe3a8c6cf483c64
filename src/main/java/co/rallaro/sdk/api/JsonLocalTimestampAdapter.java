/*
 * Writes Dates tagged JsonLocalTimestamp as ISO-8601 text with the local zone offset, assembled
 * field by field through padInt; reading hands off to whatever adapter the Moshi instance has for
 * plain Date.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Converts timestamps from and to iso8601 with timezone offset
 * (format example: 2015-10-25T08:24:16.414+07:00).
 */
public class JsonLocalTimestampAdapter {
  /**
   * A calendar built without a zone uses the default time zone, so every field and the offset
   * describe local time.
   */
  private static String format(Date date) {
    Calendar c = new GregorianCalendar(Locale.US);
    c.setTime(date);

    StringBuilder result = new StringBuilder(29);

    //year
    padInt(result, c.get(Calendar.YEAR), 4);
    // Calendar.MONTH counts from 0, hence the +1 below: October is 9 and prints as 10.
    result.append('-');
    //month
    padInt(result, c.get(Calendar.MONTH) + 1, 2);
    result.append('-');
    //day
    padInt(result, c.get(Calendar.DATE), 2);

    result.append('T');

    //hours
    padInt(result, c.get(Calendar.HOUR_OF_DAY), 2);
    result.append(':');
    //minutes
    padInt(result, c.get(Calendar.MINUTE), 2);
    result.append(':');
    //seconds
    padInt(result, c.get(Calendar.SECOND), 2);
    result.append('.');
    //milliseconds
    padInt(result, c.get(Calendar.MILLISECOND), 3);

    // Milliseconds of offset at this instant, daylight saving included, become minutes: +07:00 is
    // 25200000 ms, so 420, printed as 420/60=7 and 420%60=0.
    int timezoneOffset = (int) (c.getTimeZone().getOffset(date.getTime()) / 60000.0);
    // Sign first, then the magnitude, so -330 prints as -05:30.
    if (timezoneOffset < 0) {
      timezoneOffset = -timezoneOffset;
      result.append('-');
    } else {
      result.append('+');
    }

    //hours
    padInt(result, timezoneOffset / 60, 2);
    result.append(':');
    //minutes
    padInt(result, timezoneOffset % 60, 2);

    return result.toString();
  }

  /**
   * Left-pads with zeros up to length and never truncates: (5, 2) gives 05, (12345, 4) stays
   * 12345.
   */
  private static void padInt(StringBuilder buffer, int value, int length) {
    String strValue = Integer.toString(value);
    for (int i = length - strValue.length(); i > 0; i--) {
      buffer.append('0');
    }
    buffer.append(strValue);
  }

  @SuppressWarnings("UnusedDeclaration")
  @ToJson
  String toJson(@JsonLocalTimestamp Date date) {
    return format(date);
  }

  @SuppressWarnings("UnusedDeclaration")
  @JsonLocalTimestamp
  @FromJson
  Date fromJson(Date value) {
    return value;
  }
}
