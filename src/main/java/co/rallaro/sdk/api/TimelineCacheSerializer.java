/*
 * Converts a cached timeline, a List of HistoryEntry, to and from JSON for the dual cache, logging
 * any failure through Timber and then throwing IllegalArgumentException.
 */
package co.rallaro.sdk.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.util.List;

import com.vincentbrison.openlibraries.android.dualcache.CacheSerializer;

import timber.log.Timber;

public class TimelineCacheSerializer implements CacheSerializer {
  /**
   * The parameterized type is built at runtime because List<HistoryEntry>.class cannot be written;
   * Moshi needs the element type to pick the HistoryEntry adapter.
   */
  private JsonAdapter<List<HistoryEntry>> adapter = MoshiBuilders.buildMoshiWithoutCardsAdapterNullSafeDates()
      .adapter(Types.newParameterizedType(List.class, HistoryEntry.class));

  @Override
  public String toString(Object object) {
    return toString((List<HistoryEntry>) object);
  }

  @Override
  public List<HistoryEntry> fromString(String serialisedTimeline) {
    try {
      return adapter.fromJson(serialisedTimeline);
    } catch (Throwable t) {
      Timber.e(new Exception(t), "Failed to deserialise: %s", t.toString());
      throw new IllegalArgumentException();
    }
  }

  public String toString(List<HistoryEntry> timeline) {
    try {
      return adapter.toJson(timeline);
    } catch (Throwable t) {
      Timber.e(new Exception(t), "Failed to serialise: %s", t.toString());
      throw new IllegalArgumentException();
    }
  }
}
