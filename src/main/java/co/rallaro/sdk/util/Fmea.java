/*
 * Holds a lookup from waypoint index strings to their display texts, filled once per instance in
 * the constructor.
 */
package co.rallaro.sdk.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts of the failure-mode waypoints that SysLog writes, by waypoint index.
 */
public class Fmea {

    /**
     * An instance field despite its constant-style name: each new Fmea builds its own map, and
     * callers can change it.
     */
    public final Map<String, String> MAP = new HashMap<>();

    public Fmea() {
        MAP.put("1", "Fixture detected");
        MAP.put("1.1.1.2.1", "SDK initialised");
        MAP.put("1.2.1.1.2", "Scanner started");
        MAP.put("2", "Command written");
        MAP.put("2.2.1", "Disconnected");
        MAP.put("4", "Presence resolved");
        MAP.put("C.H.A.I.N", "Status flags");
    }
}
