package com.allegion.core.enums;

/** Stand-in for the access-lock vendor SDK (no public artifact): the kinds of lock a scan finds. */
public enum AlBLEDeviceType {
    PLATINUM;

    public static AlBLEDeviceType fromString(String value) {
        return valueOf(value);
    }
}
