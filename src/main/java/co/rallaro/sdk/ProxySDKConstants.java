/*
 * Shared constants: request timeouts, cache names with version numbers and keys, disk cache size
 * limits, job and notification ids, notification group names, and device model names and prefixes.
 */
package co.rallaro.sdk;

public interface ProxySDKConstants {
    int HTTP_TIMEOUT = 10000;
    int LOGS_HTTP_TIMEOUT = 20000;

    String EXPIRABLES_CACHE_KEY = "expirables";
    String CARDS_CACHE_KEY = "cards";
    String TIMELINE_CACHE_KEY = "timeline";
    String PRESENCE_SELF_CACHE_KEY = "self";
    String GEO_FENCES_CACHE_KEY = "geo_fences";

    String ACCEPT_VERSION = "2020-08-18";

    String EXPIRABLES_CACHE = "expirables-cache";
    int EXPIRABLES_CACHE_VER = 2;

    String PRESENCE_CACHE = "presence-cache";
    int PRESENCE_CACHE_VER = 1;

    String CARDS_CACHE = "cards-cache";
    int CARDS_CACHE_VER = 2;

    String TIMELINE_CACHE = "timeline-cache";
    int TIMELINE_CACHE_VER = 1;

    String GEOFENCES_CACHE = "geofences-cache";
    int GEOFENCES_CACHE_VER = 1;

    String PICASSO_CACHE = "picasso-cache";
    /**
     * Counted in bytes these give 5 * 1024 * 1024 = 5,242,880 and 50 * 1024 * 1024 = 52,428,800.
     */
    int MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    int MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /**
     * Job ids run 1 to 6 with no duplicates, so each job keeps a distinct id.
     */
    int REFRESH_JOB_ID = 1;
    int FILE_LOGGING_JOB_ID = 3;
    int ADVERTISER_GUARD_JOB_ID = 2;
    int SCANNER_GUARD_JOB_ID = 4;
    int HEALTH_JOB_ID = 5;
    int GEO_FENCE_JOB_ID = 6;

    String GROUP_ALERTS = "alerts";
    String GROUP_BATTERY = "battery";
    String GROUP_EXPERIENCE = "experience";
    /**
     * Notification ids 2, 3 and 4 are distinct from one another.
     */
    int GROUP_SUMMARY_NOTIFICATION_ID = 2;
    int NOTIFICATION_BATTERY_ID = 3;
    int NOTIFICATION_EXPERIENCE_ID = 4;

    String PROTOTYPE_PROXY = "proto-52";
    String PROTOTYPE_EDGE = "proto-edge-52";
    String MODEL_NANO_PREFIX = "n";
    String MODEL_PRO_PREFIX = "pr";
    String MODEL_EDGE_PREFIX = "pe";
    String MODEL_NANO = "nano";
    String PROXY_FCM_APP = "PROXY";
}
