/*
 * Converts cached Presence objects to and from JSON using the null-safe-date Moshi, logging any
 * failure through Timber and then throwing IllegalArgumentException.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.JsonAdapter;

import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import timber.log.Timber;

public class PresenceCacheSerializer implements CacheSerializer {
  private JsonAdapter<Presence> adapter = MoshiBuilders.buildMoshiWithoutCardsAdapterNullSafeDates().adapter(Presence.class);

  @Override
  public String toString(Object object) {
    // The cast sits outside the try, so a non-Presence argument fails with ClassCastException
    // instead.
    return toString((Presence) object);
  }

  @Override
  public Presence fromString(String serialisedPresence) {
    try {
      return adapter.fromJson(serialisedPresence);
    } catch (Throwable t) {
      Timber.e(new Exception(t), "Failed to deserialise: %s", t.toString());
      // The original throwable reaches only the log; callers see a bare IllegalArgumentException.
      throw new IllegalArgumentException();
    }
  }

  public String toString(Presence presence) {
    try {
      return adapter.toJson(presence);
    } catch (Throwable t) {
      Timber.e(new Exception(t), "Failed to serialise: %s", t.toString());
      throw new IllegalArgumentException();
    }
  }
}
