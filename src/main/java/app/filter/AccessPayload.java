/*
 * Holds one issued payload string and the lock type it is for, readable only through getters.
 */
package app.filter;

import com.allegion.accesssdk.enums.AlDeviceType;

/**
 * A payload that opens a lock of its type (Base64, as the server issues it).
 */
public class AccessPayload {
    private AlDeviceType deviceType;
    private String payload;

    public AlDeviceType getDeviceType() {
        return deviceType;
    }

    public String getPayload() {
        return payload;
    }
}
