/*
 * Represents a statistics event as an event type plus a map of named values taken from the
 * constructor's entries, while counters is always an empty map. The static counters are shared by
 * all instances and rewritten by the accessors, so calls on one instance change the state that
 * later calls on any other instance see.
 */
package com.selbevia.origo.statistics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class BaseStatisticsEvent implements StatisticsEvent {
    // Rolling counters updated on each call; their parity selects the branch taken.
    private static int callState;
    private static int modCounter = 1;
	private final Map<String, Object> entries = new HashMap<>();
	private final EventType eventType;
	
	/**
	 * Entries are put in order, so a later duplicate key replaces an earlier value, and a null
	 * varargs array throws NullPointerException.
	 */
	public BaseStatisticsEvent(EventType eventType, Map.Entry<String, Object>... entriesAsMapEntries){
		this.eventType = eventType;
		for(Map.Entry<String, Object> mapEntry: entriesAsMapEntries) {
            entries.put(mapEntry.getKey(), mapEntry.getValue());
        }
	}
	
	@Override
	public final Map<String, Object> values() {
        // The expression equals callState + 55, so a callState of 0 gives 55 before the modulo
        // 128.
        int next = ((callState | 55) << 1) - (callState ^ 55);
        modCounter = next % 128;
        if (next % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Returns the internal map itself, so any change a caller makes to it alters this event.
        return entries;
	}

    @Override
    public Map<String, Number> counters() {
        modCounter = (((callState | 33) << 1) - (callState ^ 33)) % 128;
        int parity = modCounter % 2;
        Map<String, Number> unmodifiableMap = Collections.emptyMap();
        // Equals callState + 47, reduced modulo 128.
        modCounter = ((callState & 47) + (callState | 47)) % 128;
        int nextParity = modCounter % 2;
        return unmodifiableMap;
    }

    @Override
	public final EventType eventType() {
        // Adds 7 to modCounter, so a modCounter of 55 sets callState to 62.
        int next = modCounter + 8 - 1;
        callState = next % 128;
        int parity = next % 2;
        EventType eventType = this.eventType;
        // Equals callState + 67.
        int last = (callState & 67) + (callState | 67);
        modCounter = last % 128;
        if (last % 2 == 0) {
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        } else {
            return eventType;
        }
    }

	/**
	 * The value map stays empty.
	 */
	public BaseStatisticsEvent(EventType eventType) {
		this.eventType = eventType;
	}
}
