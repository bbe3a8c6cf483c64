package co.rallaro.sdk.api;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation for local timestamps. Values are serialized as
 * iso8601 strings with the local timezone offset.
 */
@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonLocalTimestamp {
}
