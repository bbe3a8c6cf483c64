/*
 * Lets DualCache store a list of GeoFenceInfo as JSON, through an adapter from the plain Moshi
 * setup. Conversion errors of any kind are logged and rethrown as IllegalArgumentException with no
 * cause attached.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import java.util.List;

import timber.log.Timber;

public class GeoFencesCacheSerializer implements CacheSerializer {
    private JsonAdapter<List<GeoFenceInfo>> adapter;

    public GeoFencesCacheSerializer() {
        adapter = MoshiBuilders.buildPlainMoshi().adapter(Types.newParameterizedType(List.class, GeoFenceInfo.class));
    }

    @Override
    public String toString(Object value) {
        // The cast is unchecked. A value that is not a List fails here, before the logging try
        // block.
        return toString((List<GeoFenceInfo>) value);
    }

    @Override
    public List<GeoFenceInfo> fromString(String string) {
        try {
            return adapter.fromJson(string);
        } catch (Throwable e) {
            Timber.e(new Exception(e), "Failed to deserialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }

    public String toString(List<GeoFenceInfo> value) {
        try {
            return adapter.toJson(value);
        } catch (Throwable e) {
            Timber.e(new Exception(e), "Failed to serialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }
}
