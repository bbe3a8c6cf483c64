/*
 * Lets DualCache store the expirables map as JSON, through a Moshi adapter for Map<String,
 * Presence> built with the null-safe-dates setup from MoshiBuilders. Any Throwable during
 * conversion is logged and rethrown as an IllegalArgumentException without a cause, which
 * ExpirableManager catches and logs.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import java.util.Map;

import timber.log.Timber;

public class ExpirablesCacheSerializer implements CacheSerializer {
    private JsonAdapter<Map<String, Presence>> adapter;

    public ExpirablesCacheSerializer() {
        adapter = MoshiBuilders.buildMoshiWithoutCardsAdapterNullSafeDates().adapter(Types.newParameterizedType(Map.class, String.class, Presence.class));
    }

    /**
     * The cast is unchecked. A value that is not a Map throws ClassCastException here, outside the
     * try.
     */
    @Override
    public String toString(Object value) {
        return toString((Map<String, Presence>) value);
    }

    @Override
    public Map<String, Presence> fromString(String string) {
        try {
            return adapter.fromJson(string);
        } catch (Throwable e) {
            Timber.e(new Exception(e), "Failed to deserialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }

    public String toString(Map<String, Presence> value) {
        try {
            return adapter.toJson(value);
        } catch (Throwable e) {
            Timber.e(new Exception(e), "Failed to serialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }
}
