/*
 * Schedules geofence watch work (add a watch by cache key, start, stop), each method returning a
 * boolean result.
 */
package co.rallaro.sdk.services;

public interface MarketAwareGeoFencesManager {

    boolean scheduleAddWatch(String cacheKey);

    boolean scheduleStartWatch();

    boolean scheduleStopWatch();
}
