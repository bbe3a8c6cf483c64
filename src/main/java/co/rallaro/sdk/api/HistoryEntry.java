/*
 * The event is stored as a String. Event's toString gives the lowercase form, so EXECUTE yields
 * "execute".
 */
package co.rallaro.sdk.api;

import java.util.Date;

/**
 * One entry of the user's timeline (an unlock executed, a receipt).
 */
public class HistoryEntry {

    public enum Event {
        EXECUTE,
        RECEIPT;

        @Override
        public String toString() {
            // Locale.US keeps the lowercasing the same whatever the device locale is.
            return name().toLowerCase(java.util.Locale.US);
        }
    }

    public String id;
    public String event;
    public Date createdAt;
    public HistoryEntryTarget target;
    public HistoryEntryData data;

    public HistoryEntry(String event) {
        this.event = event;
    }
}
