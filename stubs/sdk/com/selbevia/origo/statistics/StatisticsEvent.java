// Stand-in for a part of the Origo mobile-keys SDK (no served artifact) that its in-tree files use.
package com.selbevia.origo.statistics;

import java.util.Map;

/** A statistics event: its values, its counters to add, and its type. */
public interface StatisticsEvent {
    Map<String, Object> values();

    Map<String, Number> counters();

    EventType eventType();
}
