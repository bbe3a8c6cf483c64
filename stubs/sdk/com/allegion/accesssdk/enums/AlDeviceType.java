package com.allegion.accesssdk.enums;

/** Stand-in for the access-lock vendor SDK (no public artifact): the lock families a right or a payload is for. */
public enum AlDeviceType {
    BLE_Platinum
}
