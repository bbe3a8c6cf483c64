/*
 * The raw string fields of a push message: id, type, target and timestamp. eventType stays a plain
 * string here; ProxyEvent's constructor is what maps such a string to an EventType.
 */
package co.rallaro.sdk.api;

public class PushNotification {

    public String eventId;
    public String eventType;
    public String eventTarget;
    public String eventTimestamp;

    public PushNotification(String eventId, String eventType, String eventTarget, String eventTimestamp) {
        this.eventId = eventId;
        this.eventType = eventType;
        this.eventTarget = eventTarget;
        this.eventTimestamp = eventTimestamp;
    }
}
