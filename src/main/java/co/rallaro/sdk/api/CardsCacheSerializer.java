/*
 * The List<Card> adapter is built once in the constructor and used in both directions. DualCache
 * calls toString(Object) and fromString, and the Object overload forwards to the typed one.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import java.util.List;

import timber.log.Timber;

/**
 * Converts the cards list to and from JSON for DualCache with the cards adapter, which picks each card's class by its schema.
 */
public class CardsCacheSerializer implements CacheSerializer {
    private JsonAdapter<List<Card>> adapter;

    public CardsCacheSerializer() {
        // The adapter is asked for the parameterised type List<Card>, so each element goes through
        // the cards adapter.
        adapter = MoshiBuilders.buildMoshiWithCardsAdapter().adapter(Types.newParameterizedType(List.class, Card.class));
    }

    @Override
    public String toString(Object value) {
        // Forwards to the typed overload, so both directions share its error handling.
        return toString((List<Card>) value);
    }

    /**
     * Parse and write failures are logged, then rethrown as IllegalArgumentException without the
     * cause, so the log holds the detail.
     */
    @Override
    public List<Card> fromString(String string) {
        try {
            return adapter.fromJson(string);
        } catch (Throwable e) {
            // Wrapping the cause in a new Exception records this call's stack along with it.
            Timber.e(new Exception(e), "Failed to deserialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }

    public String toString(List<Card> value) {
        try {
            return adapter.toJson(value);
        } catch (Throwable e) {
            Timber.e(new Exception(e), "Failed to serialise: %s", e.toString());
            throw new IllegalArgumentException();
        }
    }
}
