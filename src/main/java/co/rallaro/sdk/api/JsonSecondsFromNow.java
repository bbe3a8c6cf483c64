package co.rallaro.sdk.api;

import com.squareup.moshi.JsonQualifier;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An annotation for relative timestamps. Values are serialized and
 * deserialized as the number of seconds from now.
 */
@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonSecondsFromNow {
}
