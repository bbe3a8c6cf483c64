/*
 * A push-delivered event that names its target and timestamp, with the raw type string parsed into
 * an EventType when it is built.
 */
package co.rallaro.sdk.api;

public class ProxyEvent {

    public enum EventSource {
        PUSH_NOTIFICATION
    }

    public enum EventType {
        REFRESH_TOKENS,
        INVALIDATE_TOKENS,
        AUTH_REVOKE,
        UNKNOWN;

        /**
         * The type named by a push message ("refresh_tokens" or "REFRESH_TOKENS"); UNKNOWN otherwise.
         */
        static EventType from(String name) {
            // Compares without regard to case against each constant's name. A null or unmatched
            // name makes equalsIgnoreCase false for every constant, so the result is UNKNOWN,
            // never null.
            for (EventType type : values()) {
                if (type.name().equalsIgnoreCase(name)) return type;
            }
            return UNKNOWN;
        }
    }

    public EventSource eventSource;
    public String eventId;
    public EventType eventType;
    public String eventTarget;
    public String eventTimestamp;

    public ProxyEvent(EventSource eventSource, String eventId, String eventType, String eventTarget, String eventTimestamp) {
        this.eventSource = eventSource;
        this.eventId = eventId;
        // The raw string is parsed here, so eventType holds UNKNOWN rather than null for any
        // unrecognised or missing type.
        this.eventType = EventType.from(eventType);
        this.eventTarget = eventTarget;
        this.eventTimestamp = eventTimestamp;
    }
}
