/*
 * Builds a trace event, stamping the time, platform and the SDK component's device and user ids at
 * construction, lets callers fill optional fields through setters, then post hands it to
 * ProxySDK.sendTrace. Fields never set stay null, or 0 for rssi.
 */
package co.rallaro.sdk.api;

import android.text.format.DateFormat;

import co.rallaro.sdk.ProxySDK;
import co.rallaro.sdk.api.http.ApiCallback;

import java.util.Date;

public class Trace {

    /**
     * Trace kinds; toString returns the wire string and fromString looks it up.
     */
    public enum TraceType {
        AutoUnlockTrace("auto_unlock_trace"),
        HealthTrace("health_trace"),
        RuntimeTrace("runtime_trace");

        public final String type;

        TraceType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Linear scan over the three constants; an unknown or null string returns null rather than
         * throwing.
         */
        public static TraceType fromString(String typeAsString) {
            for(TraceType type : values()) {
                if (type.toString().equals(typeAsString)) {
                    return type;
                }
            }
            return null;
        }
    }

    private TraceType type;
    private long ts;
    private String time;
    private String phone;
    private String initiator;
    private String fixedId;
    private String roamingId;
    private int rssi;
    private String userId;
    private String reason;
    private String deviceId;
    private String event;
    private HealthContact healthContact;
    private String macAddress;
    private String advertisedName;

    public Trace(TraceType type) {
        this.type = type;

        // ts is epoch milliseconds, while time is formatted local wall-clock text of roughly the
        // same moment.
        this.ts = System.currentTimeMillis();
        this.time = DateFormat.format("yyyy-MM-ddTHH:mm:ss", new java.util.Date()).toString();
        this.phone = "android";
        this.initiator = "android";
        // Ids are read once here; a later change in the component does not reach this trace,
        // though setDeviceId can override the device id.
        this.deviceId = ProxySDK.getComponent().deviceId();
        this.userId = ProxySDK.getComponent().userId();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void post() {
        // Both callback methods are empty, so the caller never learns whether the send succeeded.
        ProxySDK.sendTrace(this, new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                /*
                no op
                 */
            }

            @Override
            public void onFailure(Throwable throwable) /*
            no op
             */ {
            }
        });
    }

    public void setAdvertisedName(String advertisedName) {
        this.advertisedName = advertisedName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setFixedId(String fixedId) {
        this.fixedId = fixedId;
    }

    public void setHealthContact(HealthContact healthContact) {
        this.healthContact = healthContact;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRoamingId(String roamingId) {
        this.roamingId = roamingId;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}
